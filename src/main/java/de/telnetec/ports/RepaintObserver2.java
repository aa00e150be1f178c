/*
 * Observer that answers every notification by queuing a ToggleModeTask, which reads the ViewPort
 * kept here when it runs.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import app.ui.Job;

import java.util.Observable;
import java.util.Observer;

final class RepaintObserver2 implements Observer {
	final ViewPort owner;

	RepaintObserver2(ViewPort p) {
		owner = p;
	}
	@Override
	public final void update(Observable o, Object arg) {
		Job job = new ToggleModeTask(this);
		Application.commandQueue.enqueue(job);
	}
}
