/*
 * Event carrying a script message; its type and its event name are both the shared static text
 * script, so getType reports script.
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;

@API
@Applet
public class CindyScriptEvent extends CinderellaEvent {

	private static String scriptType= "script";
	
	private String message;

	public CindyScriptEvent(Dispatcher kernel, String message) {
		super(kernel);
		this.message = message;
		eventName = scriptType;
		type=scriptType;
	}

	@API
	@Load
	public String getMessage()
	{
		return message;
	}
}
