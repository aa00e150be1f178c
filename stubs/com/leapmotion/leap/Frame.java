// Stand-in for the Leap Motion SDK (com.leapmotion.leap), a device library no registry serves: a controller that is never connected.
package com.leapmotion.leap;

public class Frame {
	private static final Frame INVALID = new Frame();
	public static Frame invalid() { return INVALID; }
	public boolean isValid() { return false; }
	public PointableList pointables() { return new PointableList(); }
}
