/*
 * Queued resize job: it renders the listener's dispatcher with argument 3, then queues the owning
 * ViewPort.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import app.ui.BaseJob;

final class ResizeTask extends BaseJob {
	private ResizeListener resizeListener;
	ResizeTask(ResizeListener l) {
		resizeListener = l;
	}

	@Override
	public final boolean isFor(Object target) {
		// Matches only that exact dispatcher instance, compared by identity.
		return target == resizeListener.element;
	}

	@Override
	public final void execute2() {
		resizeListener.element.render(3);
		Application.commandQueue.enqueue(resizeListener.owner);
	}
}
