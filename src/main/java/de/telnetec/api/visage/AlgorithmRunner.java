/*
 * Runs an AnimatedAlgorithm as a Runnable. Each pass prepares and initialises the algorithm,
 * queues its document and runs it, and a StopException starts another pass. On exit it sets
 * stepState to 4 and queues the document again.
 */
package de.telnetec.api.visage;

import de.telnetec.Application;

/** Runs the internal queued algorithm, which has been declared with runAlgorithm */
final class AlgorithmRunner implements Runnable {

	private boolean restart;
	private AnimatedAlgorithm algorithm;

	AlgorithmRunner(AnimatedAlgorithm algo, boolean restart) {
		algorithm = algo;
		this.restart = restart;
	}

	@Override
	public final void run() {

		boolean again = restart;
		boolean done = true;

		do {
			try {
				AnimatedAlgorithm.prepare(algorithm);
				algorithm.init();
				Application.commandQueue.enqueue(algorithm.document);
				// After a stop, again is true, so the restarted run blocks in awaitStep instead of
				// going straight to state 1.
				if (again) {
					algorithm.awaitStep(true);
				} else {
					algorithm.stepState = 1;
				}
				algorithm.runAlgorithm();
				done = true;
			} catch (StopException e) {
				AnimatedAlgorithm.log.debug("caught Stop.");
				again = true;
				done = false;
			}
		} while (!done);

		AnimatedAlgorithm.log.debug("runner terminating.");
		algorithm.stepState = 4;
		Application.commandQueue.enqueue(algorithm.document);
	}
}
