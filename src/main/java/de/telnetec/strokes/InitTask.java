/*
 * Runnable that stores the configurator for the mode's port in analyzerHost, then enqueues an
 * InitJob on the command queue.
 */
package de.telnetec.strokes;

import app.ui.Job;

import de.telnetec.Application;

final class InitTask implements Runnable {

	final ScribbleMode m;

	InitTask(ScribbleMode m) {
		this.m = m;
	}

	@Override
	public final void run() {
		m.analyzerHost = InspectorSMConfigurator.getInstance(m.port);

		Application.commandQueue.enqueue((Job) new InitJob(this));
	}
}
