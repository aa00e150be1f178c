// Stand-in for the Leap Motion SDK (com.leapmotion.leap), a device library no registry serves: a controller that is never connected.
package com.leapmotion.leap;

public class Pointable {
	private final int id;
	private final Vector tip;
	public Pointable(int id, Vector tip) { this.id = id; this.tip = tip; }
	public int id() { return id; }
	public Vector tipPosition() { return tip; }
	public Vector stabilizedTipPosition() { return tip; }
}
