// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.number;

import java.awt.Color;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

public class PdColor extends PsObject {
	private Color m_color = Color.white;
	public PdColor(String name, PsUpdateIf parent) { super(name, parent); }
	public Color getColor() { return m_color; }
	public void setColor(Color c) { m_color = c; }
	public int getRed() { return m_color.getRed(); }
	public int getGreen() { return m_color.getGreen(); }
	public int getBlue() { return m_color.getBlue(); }
	/** Parses "r g b" with components 0..255, or a hex value like #rrggbb. */
	public static Color parseColor(String s) {
		if (s == null) return null;
		s = s.trim();
		try {
			if (s.startsWith("#")) return Color.decode(s);
			String[] p = s.split("[\\s,]+");
			if (p.length == 3) return new Color(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]));
		} catch (IllegalArgumentException e) { }
		return null;
	}
}
