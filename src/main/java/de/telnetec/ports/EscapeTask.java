/*
 * Restarts the view's current mode from the command queue by calling exit and then enter on it.
 */
package de.telnetec.ports;

import de.telnetec.modes.BaseMode;

import app.ui.BaseJob;

final class EscapeTask extends BaseJob {
	private GenericListener listener;

	EscapeTask(final GenericListener listener) {
		this.listener = listener;
	}

	@Override
	public final void execute2() {
		((BaseMode) listener.view.mode.value).exit();
		((BaseMode) listener.view.mode.value).enter();
	}
}
