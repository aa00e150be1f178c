// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.number;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

public class PuInteger extends PsObject {
	private int m_value, m_defValue, m_min, m_max = 100, m_line, m_page;
	public PuInteger(String name, PsUpdateIf parent) { super(name, parent); }
	public void init() { setValue(m_defValue); }
	public int getValue() { return m_value; }
	public void setValue(int v) { m_value = v; }
	public void setDefValue(int v) { m_defValue = v; }
	public void setDefBounds(int min, int max, int line, int page) { m_min = min; m_max = max; m_line = line; m_page = page; }
	public void copy(PuInteger p) { super.copy(p); m_value = p.m_value; m_defValue = p.m_defValue; m_min = p.m_min; m_max = p.m_max; m_line = p.m_line; m_page = p.m_page; }
}
