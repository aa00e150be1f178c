package de.telnetec.modes;

import de.telnetec.animations.Spring;
import de.telnetec.proguard.Application;

/**
 * The spring tool whose springs pull toward the length they are drawn with (mode 1) instead of
 * toward zero length.
 */
@Application
public class AddLongSpring extends AddSpring {

	@Override
	protected Spring createSpring() {
		Spring spring = new Spring();
		spring.mode = 1;
		return spring;
	}

	/** Its own label, help page and status texts, apart from the rubber band's. */
	@Override
	public String getClassName() {
		return "addlongspring." + algorithmClass.getName();
	}
}
