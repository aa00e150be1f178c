/*
 * Component listener that queues a ResizeTask on each resize; the task renders the dispatcher and
 * then queues the ViewPort, both of which are held here.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import app.ui.Job;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class ResizeListener extends ComponentAdapter {
	final ViewPort owner;
	final Dispatcher element;
	ResizeListener(ViewPort p, Dispatcher l) {
		owner = p;
		element = l;
	}

	@Override
	public final void componentResized(ComponentEvent e) {
		Job job = new ResizeTask(this);
		Application.commandQueue.enqueue(job);
	}
}
