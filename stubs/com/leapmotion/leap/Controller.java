// Stand-in for the Leap Motion SDK (com.leapmotion.leap), a device library no registry serves: a controller that is never connected.
package com.leapmotion.leap;

import java.util.ArrayList;
import java.util.List;

public class Controller {
	private final List<Listener> listeners = new ArrayList<>();
	private final Config config = new Config();

	public Config config() { return config; }
	/** No device is ever attached to the stand-in. */
	public boolean isConnected() { return false; }
	public boolean addListener(Listener l) { if (listeners.contains(l)) return false; listeners.add(l); l.onInit(this); return true; }
	public boolean removeListener(Listener l) { if (!listeners.remove(l)) return false; l.onExit(this); return true; }
	public ScreenList locatedScreens() { return new ScreenList(); }
	public Frame frame() { return Frame.invalid(); }
	public String toString() { return "Controller (not connected)"; }
}
