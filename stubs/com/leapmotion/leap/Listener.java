// Stand-in for the Leap Motion SDK (com.leapmotion.leap), a device library no registry serves: a controller that is never connected.
package com.leapmotion.leap;

public class Listener {
	public void onInit(Controller controller) { }
	public void onConnect(Controller controller) { }
	public void onDisconnect(Controller controller) { }
	public void onExit(Controller controller) { }
	public void onFrame(Controller controller) { }
}
