/*
 * Fills a custom control with one component per function, each made by createComponent(true). It
 * then puts the control into the center of the container, lays it out again and records the
 * container's screen location as the controller's default position.
 */
package de.telnetec.ports;

import de.telnetec.controls.CindyFunction;

import java.awt.Container;

final class AddFunctionsTask implements Runnable {
	private CindyFunction[] functions;
	private Container container;
	private CustomControl control;

	AddFunctionsTask(final CustomControl controlParam,
			final CindyFunction[] functionsParam, final Container containerParam) {
		this.control = controlParam;
		this.functions = functionsParam;
		this.container = containerParam;
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public final void run() {
		CindyFunction[] items;
		int count = (items = this.functions).length;
		for (int index = 0; index < count; ++index) {
			final CindyFunction element = items[index];
			this.control.add(element.createComponent(true));
		}
		this.container.add("Center", this.control);
		this.control.invalidate();
		this.control.getParent().validate();
		// getLocationOnScreen throws IllegalComponentStateException when the container is not
		// showing on screen.
		this.control.controller.defaultPosition.setLocation(this.container
				.getLocationOnScreen());
	}

}
