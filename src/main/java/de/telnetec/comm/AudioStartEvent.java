/*
 * Event that asks for a sound file to be played; toString writes type=sound, the file name and the
 * time as semicolon-separated fields, the same layout CaptureRunner.loadCapture parses for sound
 * lines.
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

@API
public class AudioStartEvent extends CinderellaEvent {
	private String filename;

	public AudioStartEvent(Dispatcher kernel, String filename) {
		super(kernel);
		this.filename = filename;
		eventName = "sound";
	}

	@Override
	public String toString() {

		return new StringBuffer().append("type=").append(
				"sound").append(";filename=").append(
				getFilename()).append(";when=").append(
				eventTime).toString();
	}

	@API
	public String getFilename() {
		return filename;
	}

}
