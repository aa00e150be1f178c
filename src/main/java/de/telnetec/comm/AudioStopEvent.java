/*
 * Event marking the end of a sound; its text form type=soundstop;when=time is the line layout
 * loadCapture reads back.
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

@API
public class AudioStopEvent extends CinderellaEvent {

	public AudioStopEvent(Dispatcher kernel) {
		super(kernel);
		eventName = "soundstop";
	}

	@Override
	public String toString() {

		return "type=soundstop;when=" + eventTime;
	}

}
