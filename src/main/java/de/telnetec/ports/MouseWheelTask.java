/*
 * Queues a mouse-wheel event as a job that passes the event to the viewport's handleMouseWheel
 * when run.
 */
package de.telnetec.ports;

import java.awt.event.MouseWheelEvent;

import app.ui.BaseJob;

final class MouseWheelTask extends BaseJob {
	private ViewPort view;
	private MouseWheelEvent wheelEvent;

	MouseWheelTask(final GenericListener listener, final ViewPort viewPort,
			final MouseWheelEvent e) {
		this.view = viewPort;
		this.wheelEvent = e;
	}

	@Override
	public final void execute2() {
		this.view.handleMouseWheel(wheelEvent);
	}
}
