// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.vecmath;

import jv.object.PsObject;

public class PdVector extends PsObject {
	public double[] m_data;
	private int m_tag;

	public PdVector() { this(0); }
	public PdVector(int size) { m_data = new double[size]; }
	public int getSize() { return m_data.length; }
	public void setSize(int size) { double[] d = new double[size]; System.arraycopy(m_data, 0, d, 0, Math.min(size, m_data.length)); m_data = d; }
	public void set(double x, double y, double z) { if (m_data.length < 3) setSize(3); m_data[0] = x; m_data[1] = y; m_data[2] = z; }
	public double getEntry(int i) { return m_data[i]; }
	public void copy(PdVector v) { m_data = v.m_data.clone(); }
	public void copyArray(PdVector v) { System.arraycopy(v.m_data, 0, m_data, 0, Math.min(m_data.length, v.m_data.length)); }
	public void add(PdVector v) { for (int i = 0; i < m_data.length; i++) m_data[i] += v.m_data[i]; }
	public void sub(PdVector a, PdVector b) { for (int i = 0; i < m_data.length; i++) m_data[i] = a.m_data[i] - b.m_data[i]; }
	public double length() { double s = 0; for (double d : m_data) s += d * d; return Math.sqrt(s); }
	public void setLength(double len) { double l = length(); if (l > 0) for (int i = 0; i < m_data.length; i++) m_data[i] *= len / l; }
	public boolean normalize() { if (length() == 0) return false; setLength(1.); return true; }
	public void leftMultAffin(PdMatrix m, PdVector v, boolean point) {
		int n = m_data.length;
		double[] r = new double[n];
		for (int i = 0; i < n; i++) {
			double s = point && m.m_data[i].length > n ? m.m_data[i][n] : 0;
			for (int j = 0; j < n; j++) s += m.m_data[i][j] * v.m_data[j];
			r[i] = s;
		}
		m_data = r;
	}
	public boolean hasTag(int tag) { return (m_tag & (1 << tag)) != 0; }
	public void setTag(int tag) { m_tag |= 1 << tag; }
	public void clearTag(int tag) { m_tag &= ~(1 << tag); }
	public void setEntry(int i, double v) { m_data[i] = v; }
}
