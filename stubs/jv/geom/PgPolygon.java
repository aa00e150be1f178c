// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.geom;

import jv.number.PdColor;
import jv.number.PuDouble;

/**
 * Open or closed polyline whose length sums consecutive segments; unlike JavaView, triangulate
 * returns nothing and the normal makers do nothing.
 */
public class PgPolygon extends PgPointSet {
	private boolean m_closed;
	public PuDouble m_globalPolygonSize = new PuDouble("Polygon Size", this);
	public PdColor m_globalPolygonColor = new PdColor("Polygon Color", this);

	public PgPolygon() { }
	public PgPolygon(int dim) { super(dim); }
	public boolean isClosed() { return m_closed; }
	public void setClosed(boolean b) { m_closed = b; }
	public double getLength() {
		double len = 0;
		for (int i = 1; i < m_numVertices; i++) { jv.vecmath.PdVector d = new jv.vecmath.PdVector(m_dim); d.sub(m_vertex[i], m_vertex[i - 1]); len += d.length(); }
		return len;
	}
	public jv.vecmath.PiVector[] triangulate() { return new jv.vecmath.PiVector[0]; }
	public void makeNormals() { }
	public void makeBiNormals() { }
	public void makeOffsetNormals() { }
	public void makeCurvatureNormals() { }
	public void showEdges(boolean b) { show("edges", b); }
	public boolean isShowingEdges() { return isShowing("edges"); }
	public boolean isShowingPolygonColors() { return isShowing("polygonColors"); }
	public boolean isShowingPolygonStartArrow() { return isShowing("startArrow"); }
	public boolean isShowingPolygonEndArrow() { return isShowing("endArrow"); }
	public void showPolygonStartArrow(boolean b) { show("startArrow", b); }
	public void showPolygonEndArrow(boolean b) { show("endArrow", b); }
	public void showEdgeLabels(boolean b) { show("edgeLabels", b); }
	public boolean isShowingEdgeLabels() { return isShowing("edgeLabels"); }
}
