// Stand-in for the Leap Motion SDK (com.leapmotion.leap), a device library no registry serves: a controller that is never connected.
package com.leapmotion.leap;

public class Config {
	public String toString() { return "Config (empty)"; }
}
