/*
 * Callback that paints a width by height area through a ViewPort.
 */
package de.telnetec.algorithms;

import de.telnetec.ports.ViewPort;

import java.awt.Graphics;

public interface Painter {

	public void paint(Graphics g, int width, int height, ViewPort vp);

}
