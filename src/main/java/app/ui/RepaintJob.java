package app.ui;

import de.telnetec.Application;
import de.telnetec.ports.ViewPort;

public final class RepaintJob extends Job {

	private static int threshold = 10;
	private static ObjectPool pool = new ObjectPool(new PoolItemFactory());

	private ViewPort view;

	
	RepaintJob() {
	}

	/**
	 * Don't create, instead get from the pool
	 */
	public static Job obtain(ViewPort port) {
		RepaintJob j = (RepaintJob) pool.acquire();
		j.view = port;
		return j;
	}

	@Override
	public final String toString() {
		return "RepaintJob["+view+","+view.document+"]";
	}

	/**
	 * checks whether there are many jobs waiting, and if not, does the repaint.
	 * also, does updateFrame(): the document lays its views out again (repaint) and runs its draw
	 * scripts (refreshElements)
	 */
	@Override
	public final void execute2() {
		// Skips both the frame update and the paint while 10 or more jobs are queued, so a backlog
		// is not slowed further by repainting.
		if (Application.commandQueue.getJobCount() < threshold) {
			view.document.repaint();
			view.document.refreshElements();
			view.paintImmediately(0, 0, view.getWidth(), view.getHeight());
		}
	}

	/**
	 * 
	 * return it back to the pool
	 */
	@Override
	public final void release() {
		// The view is cleared before recycling, so a pooled job holds no port.
		this.view = null;
		pool.release(this);
	}

	/**
	 * also return true if view is null
	 */
	@Override
	public final boolean isFor(Object document) {
		// A released job matches every document.
		if(view == null) return true;
		return (document == view) || (view.document == document);
	}

}
