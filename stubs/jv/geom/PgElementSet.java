// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.geom;

import java.awt.Color;

import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * Holds faces as index vectors over the inherited vertices; computePlane builds a quad grid that
 * computeSnail then bends into a shell.
 */
public class PgElementSet extends PgPointSet {
	protected PiVector[] m_element = new PiVector[0];
	protected PdVector[] m_elementTexture;
	protected PdVector[] m_elementNormal;
	protected Color[] m_elementColor;

	public PgElementSet() { }
	public PgElementSet(int dim) { super(dim); }
	public int getNumElements() { return m_element.length; }
	public void setNumElements(int n) {
		PiVector[] e = new PiVector[n];
		for (int i = 0; i < n; i++) e[i] = i < m_element.length ? m_element[i] : new PiVector(3);
		m_element = e;
	}
	public PiVector getElement(int i) { return m_element[i]; }
	public PiVector[] getElements() { return m_element; }
	public void setElements(PiVector[] e) { m_element = e == null ? new PiVector[0] : e; }
	public int getNumElementIndices() { int n = 0; for (PiVector e : m_element) n += e.getSize(); return n; }
	public void copyConnectivity(PgElementSet src) {
		m_element = new PiVector[src.m_element.length];
		for (int i = 0; i < m_element.length; i++) { m_element[i] = new PiVector(0); m_element[i].m_data = src.m_element[i].m_data.clone(); }
	}
	public boolean hasElementTextures() { return m_elementTexture != null; }
	public PdVector[] getElementTextures() { return m_elementTexture; }
	public void setElementTextures(PdVector[] t) { m_elementTexture = t; }
	/** Grid of (u,v) vertices over [uMin,uMax]x[vMin,vMax] in the xy plane, split into quads. */
	public void computePlane(int uLines, int vLines, double uMin, double vMin, double uMax, double vMax) {
		setNumVertices(uLines * vLines);
		for (int i = 0; i < uLines; i++) for (int j = 0; j < vLines; j++) {
			PdVector v = m_vertex[i * vLines + j];
			v.m_data[0] = uMin + (uMax - uMin) * i / Math.max(1, uLines - 1);
			v.m_data[1] = vMin + (vMax - vMin) * j / Math.max(1, vLines - 1);
		}
		setNumElements((uLines - 1) * (vLines - 1));
		for (int i = 0, k = 0; i < uLines - 1; i++) for (int j = 0; j < vLines - 1; j++, k++) {
			int a = i * vLines + j;
			m_element[k] = new PiVector(4);
			m_element[k].m_data = new int[] {a, a + vLines, a + vLines + 1, a + 1};
		}
	}
	/** Snail shell surface sampled on a uLines x vLines grid. */
	public void computeSnail(int uLines, int vLines, double turns) {
		computePlane(uLines, vLines, 0, 0, 1, 1);
		for (int i = 0; i < m_numVertices; i++) {
			PdVector v = m_vertex[i];
			double u = v.m_data[0] * 2 * Math.PI * turns, w = v.m_data[1] * 2 * Math.PI, r = Math.exp(-0.1 * u);
			v.set(r * Math.cos(u) * (1 + Math.cos(w)), r * Math.sin(u) * (1 + Math.cos(w)), r * (Math.sin(w) - 1.5 * u / Math.PI));
		}
	}
	/**
	 * Unlike JavaView, which computes normals from the mesh, this stub only fills the arrays with
	 * new zero vectors.
	 */
	public void makeVertexNormals() { m_vertexNormal = new PdVector[m_numVertices]; for (int i = 0; i < m_numVertices; i++) m_vertexNormal[i] = new PdVector(3); }
	public void makeElementNormals() { m_elementNormal = new PdVector[m_element.length]; for (int i = 0; i < m_element.length; i++) m_elementNormal[i] = new PdVector(3); }
	/**
	 * Hues here come from the element index, not from element coordinates as in JavaView.
	 */
	public void makeElementColorsFromXYZ() {
		m_elementColor = new Color[m_element.length];
		for (int i = 0; i < m_element.length; i++) m_elementColor[i] = Color.getHSBColor((float) i / Math.max(1, m_element.length), 1f, 1f);
	}
	public void showElementColors(boolean b) { show("elementColors", b); }
	public void showElementTexture(boolean b) { show("elementTexture", b); }
	public void showElements(boolean b) { show("elements", b); }
	public void showEdges(boolean b) { show("edges", b); }
}
