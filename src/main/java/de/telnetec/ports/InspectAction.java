/*
 * Menu listener that, when fired, queues an InspectTask on the application command queue; the task
 * later reads the dispatcher and element vector kept here.
 */
package de.telnetec.ports;

import de.telnetec.Application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

final class InspectAction implements ActionListener {

	final Dispatcher element;
	final Vector vector;

	InspectAction(Dispatcher l, Vector v) {
		element = l;
		vector = v;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		InspectTask inspectTask = new InspectTask(this);
		Application.commandQueue.enqueue(inspectTask);
	}
}
