/*
 * Queued job that disposes the closing window's dispatcher and exits the application once no
 * kernels remain.
 */
package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.ports.Dispatcher;

final class ViewPortShutdownTask extends BaseJob {

	private WindowCloseTask owner;

	ViewPortShutdownTask(WindowCloseTask task) {
		this.owner = task;
	}

	@Override
	public final void execute2() {
		owner.view.getDispatcher().dispose();
		if (Dispatcher.hasNoKernels()) {
			owner.application.exitApplication();
		}
	}

}
