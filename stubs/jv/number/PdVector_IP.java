// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.number;

import jv.object.PsPanel;
import jv.vecmath.PdVector;

public class PdVector_IP extends PsPanel {
	private PdVector m_vector = new PdVector(3);
	public PdVector getVector() { return m_vector; }
	public void setVector(PdVector v) { m_vector = v; }
	public boolean update(Object event) {
		if (event instanceof PdVector) { m_vector = (PdVector) event; return true; }
		return super.update(event);
	}
}
