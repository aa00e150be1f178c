package de.telnetec.comm;

import de.telnetec.proguard.API;

/**
 * Receives the program's events (mouse, actions, scripts, mode changes), for example a page that
 * hosts the applet.
 */
@API
public interface CinderellaEventListener {

	@API
	void handleEvent(CinderellaEvent event);
}
