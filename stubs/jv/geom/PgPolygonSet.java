// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.geom;

import jv.number.PdColor;
import jv.number.PuDouble;
import jv.vecmath.PiVector;

/**
 * Polylines as index vectors over the inherited vertices, closedness kept per index; getLength,
 * triangulate and normal makers are fixed or empty here, unlike JavaView.
 */
public class PgPolygonSet extends PgPointSet {
	public int m_dimOfPolygons = -1;
	protected PiVector[] m_polygon = new PiVector[0];
	protected java.awt.Color[] m_polygonColor;
	protected boolean m_polygonNormals;
	public PuDouble m_globalPolygonSize = new PuDouble("Polygon Size", this);
	public PdColor m_globalPolygonColor = new PdColor("Polygon Color", this);

	public PgPolygonSet() { }
	public PgPolygonSet(int dim) { super(dim); }
	public int getNumPolygons() { return m_polygon.length; }
	public void setNumPolygons(int n) {
		PiVector[] p = new PiVector[n];
		for (int i = 0; i < n; i++) p[i] = i < m_polygon.length ? m_polygon[i] : new PiVector(0);
		m_polygon = p;
	}
	public PiVector[] getPolygons() { return m_polygon; }
	/**
	 * Stores the shared polygon size, or -1 when sizes differ or there are none, and returns true
	 * only if that value was already stored.
	 */
	public boolean assureDimOfPolygons() {
		int dim = -1;
		for (PiVector p : m_polygon) { if (dim == -1) dim = p.getSize(); else if (dim != p.getSize()) { dim = -1; break; } }
		boolean ok = dim == m_dimOfPolygons;
		m_dimOfPolygons = dim;
		return ok;
	}
	private final java.util.Set<Integer> m_closed = new java.util.HashSet<>();
	public boolean isClosed(int i) { return m_closed.contains(i); }
	public void setClosed(int i, boolean b) { if (b) m_closed.add(i); else m_closed.remove(i); }
	public double getLength() { return 0; }
	public void makeNormals() { }
	public void makeBiNormals() { }
	public void makeOffsetNormals() { }
	public void makeCurvatureNormals() { }
	public void removeUnusedVertices() { }
	public PiVector[] triangulate() { return new PiVector[0]; }
	public void makePolygonColorsFromXYZ() { m_polygonColor = new java.awt.Color[m_polygon.length]; }
	public void makePolygonColorsFromZ() { makePolygonColorsFromXYZ(); }
	public void makePolygonColorsFromZHue() { makePolygonColorsFromXYZ(); }
	public boolean hasPolygonColors() { return m_polygonColor != null; }
	public boolean hasPolygonNormals() { return m_polygonNormals; }
	public void showPolygons(boolean b) { show("polygons", b); }
	public boolean isShowingPolygons() { return isShowing("polygons"); }
	public void showPolygonColors(boolean b) { show("polygonColors", b); }
	public boolean isShowingPolygonColors() { return isShowing("polygonColors"); }
	public void showPolygonNormals(boolean b) { show("polygonNormals", b); }
	public boolean isShowingPolygonNormals() { return isShowing("polygonNormals"); }
	public boolean isShowingPolygonStartArrow() { return isShowing("startArrow"); }
	public boolean isShowingPolygonEndArrow() { return isShowing("endArrow"); }
	public boolean isShowingPolygonNormalArrow() { return isShowing("polygonNormalArrow"); }
	public void showPolygonStartArrow(boolean b) { show("startArrow", b); }
	public void showPolygonEndArrow(boolean b) { show("endArrow", b); }
	public void showPolygonNormalArrow(boolean b) { show("polygonNormalArrow", b); }
	public void showEdgeLabels(boolean b) { show("edgeLabels", b); }
	public void showPolygonLabels(boolean b) { show("polygonLabels", b); }
	public boolean isShowingEdgeLabels() { return isShowing("edgeLabels"); }
	public boolean isShowingPolygonLabels() { return isShowing("polygonLabels"); }
}
