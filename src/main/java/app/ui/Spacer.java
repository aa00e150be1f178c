/*
 * Invisible fixed 7 by 7 pixel gap for toolbars and other toolkit layouts.
 */
package app.ui;

import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;

public final class Spacer extends Component implements ToolkitComponent {
	/**
	 * Returned as is from getPreferredSize.
	 */
	private Dimension size = new Dimension(7, 7);

	public final void paint(Graphics g) {
	}

	public final Dimension getPreferredSize() {
		return size;
	}
}
