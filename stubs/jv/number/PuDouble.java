// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.number;

import jv.object.PsObject;
import jv.object.PsUpdateIf;

public class PuDouble extends PsObject {
	private double m_value, m_defValue, m_min, m_max = 1, m_line, m_page;
	public PuDouble(String name, PsUpdateIf parent) { super(name, parent); }
	public void init() { setValue(m_defValue); }
	public double getValue() { return m_value; }
	public void setValue(double v) { m_value = v; }
	public void setDefValue(double v) { m_defValue = v; }
	public void setDefBounds(double min, double max, double line, double page) { m_min = min; m_max = max; m_line = line; m_page = page; }
	public double getMin() { return m_min; }
	public double getMax() { return m_max; }
}
