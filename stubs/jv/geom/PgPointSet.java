// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.geom;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.project.PgGeometry;
import jv.vecmath.PdVector;

/**
 * Stores vertices with optional normals, textures, colors and vector fields; every show and
 * isShowing pair reads and writes one shared set of display names.
 */
public class PgPointSet extends PgGeometry {
	protected int m_dim;
	protected int m_numVertices;
	public PdVector[] m_vertex = new PdVector[0];
	protected PdVector[] m_vertexNormal;
	protected PdVector[] m_vertexTexture;
	protected Color[] m_vertexColor;
	protected PgTexture m_texture;
	protected final List<PdVector[]> m_vectorFields = new ArrayList<>();
	private final Set<String> m_shown = new HashSet<>();
	private boolean m_defaultLabel;

	public PuDouble m_globalVertexSize = new PuDouble("Vertex Size", this);
	public PuDouble m_globalVertexNormalLength = new PuDouble("Vertex Normal Length", this);
	public PuDouble m_globalVertexNormalSize = new PuDouble("Vertex Normal Size", this);
	public PuDouble m_globalVectorLength = new PuDouble("Vector Length", this);
	public PuDouble m_globalVectorSize = new PuDouble("Vector Size", this);
	public PdColor m_globalVertexColor = new PdColor("Vertex Color", this);
	public PdColor m_globalVertexNormalColor = new PdColor("Vertex Normal Color", this);
	public PdColor m_globalVectorColor = new PdColor("Vector Color", this);

	public PgPointSet() { this(3); }
	public PgPointSet(int dim) { m_dim = dim; }

	protected boolean isShowing(String what) { return m_shown.contains(what); }
	protected void show(String what, boolean flag) { if (flag) m_shown.add(what); else m_shown.remove(what); }

	public int getDimOfVertices() { return m_dim; }
	public void setDimOfVertices(int dim) { if (dim < 1) return; m_dim = dim; for (PdVector v : m_vertex) v.setSize(dim); }
	public int getNumVertices() { return m_numVertices; }
	public void setNumVertices(int n) {
		PdVector[] v = new PdVector[n];
		for (int i = 0; i < n; i++) v[i] = i < m_vertex.length ? m_vertex[i] : new PdVector(m_dim);
		m_vertex = v; m_numVertices = n;
	}
	public PdVector getVertex(int i) { return m_vertex[i]; }
	public PdVector[] getVertices() { return m_vertex; }
	public void setVertices(PdVector[] v) { if (v == null) return; setNumVertices(v.length); for (int i = 0; i < v.length; i++) { m_vertex[i].setSize(v[i].getSize()); m_vertex[i].copyArray(v[i]); } }
	public boolean hasTagVertex(int i, int tag) { return m_vertex[i].hasTag(tag); }
	public void removeMarkedVertices() {
		List<PdVector> keep = new ArrayList<>();
		for (int i = 0; i < m_numVertices; i++) if (!m_vertex[i].hasTag(1)) keep.add(m_vertex[i]);
		m_vertex = keep.toArray(new PdVector[0]); m_numVertices = m_vertex.length;
	}
	public PdVector getCenter() {
		PdVector c = new PdVector(m_dim);
		for (int i = 0; i < m_numVertices; i++) c.add(m_vertex[i]);
		if (m_numVertices > 0) for (int j = 0; j < m_dim; j++) c.m_data[j] /= m_numVertices;
		return c;
	}
	public PdVector getCenterOfBndBox() {
		PdVector c = new PdVector(m_dim);
		for (int j = 0; j < m_dim && m_numVertices > 0; j++) {
			double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
			for (int i = 0; i < m_numVertices; i++) { min = Math.min(min, m_vertex[i].m_data[j]); max = Math.max(max, m_vertex[i].m_data[j]); }
			c.m_data[j] = (min + max) / 2;
		}
		return c;
	}
	public void setCenterOfBndBox(PdVector center) {
		PdVector d = new PdVector(m_dim);
		d.sub(center, getCenterOfBndBox());
		for (int i = 0; i < m_numVertices; i++) m_vertex[i].add(d);
	}
	public void projectToSphere(PdVector center, double radius) {
		for (int i = 0; i < m_numVertices; i++) {
			PdVector d = new PdVector(m_dim); d.sub(m_vertex[i], center); d.setLength(radius);
			m_vertex[i].sub(center, new PdVector(m_dim)); m_vertex[i].add(d);
		}
	}
	public void flipOrientation() { }
	public int[] getFVector() { return new int[] {m_numVertices}; }

	public boolean hasVertexNormals() { return m_vertexNormal != null; }
	public void setVertexNormals(PdVector[] n) { m_vertexNormal = n; }
	public boolean hasVertexColors() { return m_vertexColor != null; }
	public PdVector[] getVectorField() { return m_vectorFields.isEmpty() ? null : m_vectorFields.get(0); }
	public void removeAllVectorFields() { m_vectorFields.clear(); }
	public PgTexture getTexture() { return m_texture; }
	public void setTexture(PgTexture t) { m_texture = t; }
	public void removeTexture() { m_texture = null; m_vertexTexture = null; }
	public PdVector[] getVertexTextures() { return m_vertexTexture; }
	public void setVertexTextures(PdVector[] t) { m_vertexTexture = t; }
	public boolean hasVertexTextures() { return m_vertexTexture != null; }
	public int getDimOfTextures() { return 2; }

	private Color[] colors(java.util.function.ToDoubleFunction<PdVector> hue) {
		Color[] c = new Color[m_numVertices];
		for (int i = 0; i < m_numVertices; i++) c[i] = Color.getHSBColor((float) hue.applyAsDouble(m_vertex[i]), 1f, 1f);
		return c;
	}
	/**
	 * JavaView colors vertices by vector length; this stub only checks that a field exists, then
	 * gives every vertex hue 0.
	 */
	public boolean makeColorFromVectorLength() { PdVector[] f = getVectorField(); if (f == null) return false; m_vertexColor = colors(v -> 0); return true; }
	/**
	 * Unlike JavaView, only the x coordinate sets the hue here.
	 */
	public void makeVertexColorsFromXYZ() { m_vertexColor = colors(v -> v.getSize() > 0 ? v.m_data[0] : 0); }
	public void makeVertexColorsFromZ() { m_vertexColor = colors(v -> v.getSize() > 2 ? v.m_data[2] : 0); }
	public void makeVertexColorsFromZHue() { makeVertexColorsFromZ(); }
	public void makeVertexTextureFromBndBox(int u, int v) {
		m_vertexTexture = new PdVector[m_numVertices];
		for (int i = 0; i < m_numVertices; i++) { m_vertexTexture[i] = new PdVector(2); m_vertexTexture[i].m_data[0] = m_vertex[i].m_data[u]; m_vertexTexture[i].m_data[1] = m_vertex[i].m_data[v]; }
	}
	/**
	 * Center and axis are ignored: the texture is just coordinates 0 and 1, where JavaView maps by
	 * cylinder or sphere angles.
	 */
	public void makeVertexTextureFromCylinder(PdVector center, PdVector axis) { makeVertexTextureFromBndBox(0, Math.min(1, m_dim - 1)); }
	public void makeVertexTextureFromSphere(PdVector center) { makeVertexTextureFromBndBox(0, Math.min(1, m_dim - 1)); }

	public void setGlobalVertexColor(Color c) { m_globalVertexColor.setColor(c); }
	public Color getGlobalVertexColor() { return m_globalVertexColor.getColor(); }
	public void setGlobalVertexSize(double s) { m_globalVertexSize.setValue(s); }

	public boolean isDefaultLabelEnabled() { return m_defaultLabel; }
	public void setDefaultLabelEnabled(boolean b) { m_defaultLabel = b; }
	public void showVertices(boolean b) { show("vertices", b); }
	public boolean isShowingVertices() { return isShowing("vertices"); }
	public void showVertexColors(boolean b) { show("vertexColors", b); }
	public boolean isShowingVertexColors() { return isShowing("vertexColors"); }
	public void showVertexTexture(boolean b) { show("vertexTexture", b); }
	public boolean isShowingVertexTexture() { return isShowing("vertexTexture"); }
	public void showVertexLabels(boolean b) { show("vertexLabels", b); }
	public boolean isShowingVertexLabels() { return isShowing("vertexLabels"); }
	public void showTaggedVertices(boolean b) { show("taggedVertices", b); }
	public boolean isShowingTaggedVertices() { return isShowing("taggedVertices"); }
	public void showVertexNormalArrow(boolean b) { show("vertexNormalArrow", b); }
	public boolean isShowingVertexNormalArrow() { return isShowing("vertexNormalArrow"); }
	public void showVectorArrows(boolean b) { show("vectorArrow", b); }
	public boolean isShowingVectorArrow() { return isShowing("vectorArrow"); }
	public boolean isShowingVectorArrows() { return isShowing("vectorArrow"); }
	public void showVertexNormals(boolean b) { show("vertexNormals", b); }
	public boolean isShowingVertexNormals() { return isShowing("vertexNormals"); }
	public void showVectorField(boolean b) { show("vectorField", b); }
	public boolean isShowingVectorField() { return isShowing("vectorField"); }
	public void showIndices(boolean b) { show("indices", b); }
	public boolean isShowingIndices() { return isShowing("indices"); }
	public void showBndBox(boolean b) { show("bndBox", b); }
	public boolean isShowingBndBox() { return isShowing("bndBox"); }
}
