package de.telnetec.toolkit;

import java.awt.Rectangle;

/**
 * A window whose bounds are kept in the preferences under its key.
 */
public interface PersistentWindow {

	/** The preferences key of the bounds, or null when they are not kept. */
	String getBoundsKey();

	void setBounds(Rectangle r);

	void pack();
}
