// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.loader;

import java.awt.Dimension;
import java.awt.Point;

import jv.project.PvDisplayIf;

public class PvDisplayOption {
	private Point m_position = new Point(0, 0);
	private Dimension m_size = new Dimension(640, 512);
	public Point getWindowPosition() { return m_position; }
	public Dimension getWindowSize() { return m_size; }
	public void setWindowPosition(int x, int y) { m_position = new Point(x, y); }
	public void setWindowSize(int w, int h) { m_size = new Dimension(w, h); }
	public void configure(PvDisplayIf display) { }
}
