// Stand-in for the Leap Motion SDK (com.leapmotion.leap), a device library no registry serves: a controller that is never connected.
package com.leapmotion.leap;

public class Screen {
	public Vector bottomLeftCorner() { return new Vector(); }
	public Vector horizontalAxis() { return new Vector(1, 0, 0); }
	public Vector verticalAxis() { return new Vector(0, 1, 0); }
	public Vector intersect(Pointable p, boolean normalize) { return new Vector(); }
}
