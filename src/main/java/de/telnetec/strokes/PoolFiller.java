/*
 * Background task that pushes 100 new StrokePt objects into the pool through recycle, one every 30
 * ms, and logs the time taken when debug logging is on.
 */
package de.telnetec.strokes;

final class PoolFiller implements Runnable {

	@Override
	public final void run() {
		long start = 0;
		if (StrokePt.LOG.isDebugEnabled()) {
			start = System.currentTimeMillis();
		}

		for (int i = 0; i < 100; i++) {
			try {
				Thread.sleep(30);
			} catch (InterruptedException ex) {
			}

			// recycle drops the object when the pool is already full.
			StrokePt.recycle(new StrokePt());
		}

		if (StrokePt.LOG.isDebugEnabled()) {
			long delay = System.currentTimeMillis() - start;
			StrokePt.LOG.debug(
					new StringBuilder().append("inserted 100 new objects in ")
							.append(delay).append("ms.").toString());
		}

		// Clearing the reference lets obtain start another filler when the pool next runs dry.
		StrokePt.refillThread = null;
	}
}
