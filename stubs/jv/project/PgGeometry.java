// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.project;

import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsObject;
import jv.vecmath.PdMatrix;

public class PgGeometry extends PsObject {
	public PvDisplayIf m_display;
	public PdMatrix m_modelMatrix;
	private boolean m_bVisible = true;
	private final Vector<PvDisplayIf> m_displays = new Vector<>();

	public Enumeration getDisplays() {
		Vector<PvDisplayIf> v = new Vector<>(m_displays);
		if (m_display != null && !v.contains(m_display)) v.add(m_display);
		return v.elements();
	}
	public void addDisplay(PvDisplayIf d) { if (!m_displays.contains(d)) m_displays.add(d); if (m_display == null) m_display = d; }
	public boolean hasModelMatrix() { return m_modelMatrix != null; }
	public boolean isVisible() { return m_bVisible; }
	public void setVisible(boolean b) { m_bVisible = b; }
}
