// Stand-in for the Leap Motion SDK (com.leapmotion.leap), a device library no registry serves: a controller that is never connected.
package com.leapmotion.leap;

public class Vector {
	private final float x, y, z;
	public Vector() { this(0, 0, 0); }
	public Vector(float x, float y, float z) { this.x = x; this.y = y; this.z = z; }
	public float getX() { return x; }
	public float getY() { return y; }
	public float getZ() { return z; }
	public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
