package de.telnetec.toolkit;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An empty component that holds the place of a missing one in a layout.
 */
public final class PlaceholderComponent extends JComponent {

	@Override
	public Dimension getPreferredSize() {
		return new Dimension(0, 0);
	}
}
