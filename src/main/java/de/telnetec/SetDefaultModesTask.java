/*
 * Queued job that sets the dispatcher's middle-click, right-click and main modes from preferences
 * whose keys end in the mode name. Each mode is entered before it is stored.
 */
package de.telnetec;

import app.ui.BaseJob;

import de.telnetec.controls.Preferences;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;

final class SetDefaultModesTask extends BaseJob {
	
	private final Dispatcher port;
	private final String modeName;

	public SetDefaultModesTask(Dispatcher port, String modeName) {
		this.port = port;
		this.modeName = modeName;
	}

	@Override
	public final boolean isFor(Object o) {
		if (o == port) {
			return true;
		}
		return false;
	}

	@Override
	public final void execute2() {
		// Does nothing when the dispatcher has no mode factory.
		if (port.modeFactory != null) {
			BaseMode mode = port.modeFactory.getMode("modes.Move()", null);
			BaseMode mode2 = port.modeFactory.getMode(
					Preferences.getProperty("cinderella.middleclickmode.default."+modeName), mode);
			mode2.enter();
			port.secondMode.setValue(mode2);

			mode2 = port.modeFactory.getMode(
					Preferences.getProperty("cinderella.rightclickmode.default."+modeName), null);
			// When the right-click preference yields no mode, the popup menu mode is used, built
			// on the Move mode.
			if (mode2 == null) {
				mode2 = port.modeFactory.getMode("modes.PopupMenuMode()", mode);
			}
			mode2.enter();
			port.thirdMode.setValue(mode2);

			// Move is passed as second argument, as for the middle-click mode. For example, name
			// "x" reads the key cinderella.mode.default.x.
			mode = port.modeFactory.getMode(
					Preferences.getProperty("cinderella.mode.default."+modeName), mode);
			mode.enter();
			port.mode.setValue(mode);
		}
	}

	@Override
	public String toString() {
		return "SetDefaultModes["+port+"]";
	}
}
