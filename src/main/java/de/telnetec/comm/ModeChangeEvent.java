/*
 * Event announcing a mode change: it replaces the mode taken from the kernel with the given one
 * and sets its type to modechange, which toString writes with the mode's signature.
 */
package de.telnetec.comm;

import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

@API
public class ModeChangeEvent extends CinderellaEvent {

	public ModeChangeEvent(Dispatcher kernel, BaseMode mode) {
		super(kernel);
		super.mode = mode;
		type = "modechange";
	}

	@Override
	public BaseMode getMode() {
		return mode;
	}

	@Override
	public String toString() {
		return "type=".concat(getType()).concat(";mode=").concat(getModeID());
	}

}
