/*
 * Event recording a triggered action, with the action's signature, whether shift was held and its
 * port; toString writes these as semicolon-separated key=value fields, writing the text null when
 * there is no port.
 */
package de.telnetec.comm;

import de.telnetec.actions.CindyAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.API;

@API
public class CindyActionEvent extends CinderellaEvent {

	private boolean shiftdown;

	private String actionKey;

	private ViewPort port;

	public CindyActionEvent(Dispatcher kernel, CindyAction action,
			boolean shiftdown, ViewPort port) {
		super(kernel);
		this.shiftdown = shiftdown;
		this.port = port;
		this.actionKey = action.getSignature();
	}

	@API
	public String getActionKey()
	{
		return actionKey;
	}

	@API
	public boolean isShiftdown() {

		return shiftdown;
	}

	@Override
	public String toString() {
		return "type=" + "action" + ";action=" + actionKey
				+ ";port=" + ((port == null) ? "null" : port.getPortName())
				+ ";shiftdown=" + shiftdown + ";when=" + eventTime;
	}

}
