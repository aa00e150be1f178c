// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.viewer;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import jv.project.PgGeometry;
import jv.project.PvDisplayIf;
import jv.project.PvPickListenerIf;

/** A display that keeps its geometries, lights and options; it paints its background only. */
public class PvDisplay extends Canvas implements PvDisplayIf {
	public PvLight m_currentLight;
	private final List<PvLight> m_lights = new ArrayList<>();
	private final List<PgGeometry> m_geometries = new ArrayList<>();
	private final List<PvPickListenerIf> m_pickListeners = new ArrayList<>();
	private PgGeometry m_selected;
	private Frame m_frame;
	private int m_majorMode, m_camera;
	private boolean m_autoCenter = true, m_zBuffer;

	public PvDisplay() { setBackground(Color.white); }
	public PvDisplay(String name, Frame frame) { this(); setName(name); m_frame = frame; }

	public boolean addGeometry(PgGeometry geom) {
		if (m_geometries.contains(geom)) return false;
		m_geometries.add(geom); geom.addDisplay(this); repaint(); return true;
	}
	public void selectGeometry(PgGeometry geom) { m_selected = geom; }
	public PgGeometry getSelectedGeometry() { return m_selected; }
	public PgGeometry[] getGeometries() { return m_geometries.toArray(new PgGeometry[0]); }
	public void setBackgroundColor(Color c) { setBackground(c); }
	public Frame getFrame() { return m_frame; }
	/**
	 * The mode, camera, auto-center and z-buffer setters here only store their values and change
	 * nothing on screen, unlike JavaView, where they change how the display draws and how the
	 * mouse acts on it.
	 */
	public void setMajorMode(int mode) { m_majorMode = mode; }
	public boolean addPickListener(PvPickListenerIf l) { return m_pickListeners.add(l); }
	public boolean removePickListener(PvPickListenerIf l) { return m_pickListeners.remove(l); }
	public void setAutoCenter(boolean b) { m_autoCenter = b; }
	public boolean update(Object event) { repaint(); return true; }
	public void setDrawingOrder(int order, PgGeometry geom) { if (m_geometries.remove(geom)) { if (order < 0) m_geometries.add(0, geom); else m_geometries.add(geom); } }
	public void setEnabledZBuffer(boolean b) { m_zBuffer = b; }
	public void selectCamera(int camera) { m_camera = camera; }
	public PvLight[] getLights() { return m_lights.toArray(new PvLight[0]); }
	public int getNumLights() { return m_lights.size(); }
	public void addLight(PvLight l) { m_lights.add(l); l.m_display = this; if (m_currentLight == null) m_currentLight = l; }
	public void removeLight(PvLight l) { m_lights.remove(l); if (m_currentLight == l) m_currentLight = m_lights.isEmpty() ? null : m_lights.get(0); }
	public void selectLight(PvLight l) { m_currentLight = l; }
}
