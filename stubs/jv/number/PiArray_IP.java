// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.number;

import jv.object.PsPanel;
import jv.vecmath.PiVector;

public class PiArray_IP extends PsPanel {
	private int m_min, m_max;
	private PiVector[] m_vector;
	public PiArray_IP(int maxVisibleVectors, int maxVisibleDim) { }
	public void setBounds(int min, int max) { m_min = min; m_max = max; }
	public void setVector(PiVector[] vector, String[] header, int num, int dim) { m_vector = vector; }
}
