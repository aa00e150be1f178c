/*
 * Base for the recorded and reported events: the constructor uses the kernel as the event source
 * and takes a snapshot of its current mode and the current time. Subclasses and CaptureRunner set
 * type, eventName, delay and elapsed directly. invokeScript runs a script on the kernel through
 * GuiUtils.runBlocking and returns the task's result text.
 */
package de.telnetec.comm;

import de.telnetec.api.ScriptStringTask;
import de.telnetec.controls.Preferences;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.GuiUtils;

import java.util.EventObject;

@API
@Applet
public class CinderellaEvent extends EventObject {

	protected String eventName;

	protected long eventTime;

	BaseMode mode;

	String type;

	long delay;

	long elapsed;

	@API
	@Load
	public String getType() {
		return type;
	}

	@API
	@Load
	public BaseMode getMode() {
		return mode;
	}

	/**
	 * Read once from preferences when the class loads, so later preference changes are not seen.
	 */
	private static boolean capturing = Preferences.getBoolean("cinderella.capture",
			false);

	private Dispatcher kernel;

	public CinderellaEvent(Dispatcher kernel) {
		super(kernel);
		this.kernel = kernel;
		mode = (BaseMode) kernel.mode.value;
		eventTime = System.currentTimeMillis();
	}

	@API
	@Load
	public String getKernelId() {
		return kernel.kernelId;
	}

	@API
	public String invokeScript(String str) {
		ScriptStringTask t;
		GuiUtils.runBlocking(t = new ScriptStringTask(str, kernel, null, "CindyApplet"));
		return t.resultText;
	}

	@API
	@Load
	public String getModeID() {
		return mode == null ? null : mode.getSignature();
	}

	public static boolean isCapturing() {
		return capturing;
	}

	@API
	@Load
	public long getEventTime() {
		return eventTime;
	}

}
