/*
 * On each notification, copies the formatter's distance format value into the dispatcher's unit
 * scale and enqueues the dispatcher on the application command queue.
 */
package de.telnetec.geometry;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

import java.util.Observable;
import java.util.Observer;

final class RefreshObserver implements Observer {

	private Dispatcher target;
	private ExpressionFormatter owner;

	RefreshObserver(ExpressionFormatter owner, Dispatcher target) {
		this.owner = owner;
		this.target = target;
	}

	public final void update(Observable observed, Object arg) {
		target.setUnitScale(owner.distanceFormat.value);
		Application.commandQueue.enqueue(target);
	}
}
