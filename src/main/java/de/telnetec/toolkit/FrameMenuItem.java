/*
 * A Swing menu item that also keeps a Frame reference in a package-visible field.
 */
package de.telnetec.toolkit;

import java.awt.Frame;

import javax.swing.JMenuItem;

public final class FrameMenuItem extends JMenuItem {
	Frame frame=null;

	public FrameMenuItem(String name, Frame f) {
		super(name);
		frame=f;
	}
}
