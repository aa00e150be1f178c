// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.vecmath;

public class PiVector {
	public int[] m_data;
	public PiVector() { this(0); }
	public PiVector(int size) { m_data = new int[size]; }
	public PiVector(int a, int b) { m_data = new int[] {a, b}; }
	public PiVector(int a, int b, int c) { m_data = new int[] {a, b, c}; }
	public int getSize() { return m_data.length; }
}
