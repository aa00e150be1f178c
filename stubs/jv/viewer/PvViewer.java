// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.viewer;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jv.object.PsConfig;
import jv.object.PsMainFrame;
import jv.project.PjProject;
import jv.project.PvDisplayIf;
import jv.project.PvViewerIf;

/** Viewer holding projects and displays; parameters come from the applet or, in an application, from the command line. */
public class PvViewer implements PvViewerIf {
	private final Applet m_applet;
	private final Frame m_frame;
	private final List<PjProject> m_projects = new ArrayList<>();
	private final List<PvDisplayIf> m_displays = new ArrayList<>();
	private final Map<Integer, Panel> m_panels = new HashMap<>();
	private PjProject m_current;
	private PvDisplay m_display;

	public PvViewer(Applet applet, Frame frame) {
		m_applet = applet; m_frame = frame;
		PsConfig.init(frame == null ? applet : null, this, frame);
	}
	public String getParameter(String key) {
		if (m_frame == null && m_applet != null) return m_applet.getParameter(key);
		return PsMainFrame.getParameter(key);
	}
	public PvDisplayIf getDisplay() {
		if (m_display == null) { m_display = new PvDisplay("Display", m_frame); m_displays.add(m_display); }
		return m_display;
	}
	public PvDisplayIf newDisplay(String name, boolean inFrame, boolean isMain) {
		Frame f = inFrame ? new Frame(name) : null;
		PvDisplay d = new PvDisplay(name, f);
		if (f != null) { f.add(d); f.setSize(300, 300); }
		m_displays.add(d);
		return d;
	}
	public void removeDisplay(PvDisplayIf display) { m_displays.remove(display); }
	public Component getPanel(int panel) { return m_panels.computeIfAbsent(panel, k -> new Panel()); }
	/**
	 * showPanel does nothing in this stub, unlike JavaView, where it opens the viewer's control
	 * panel of the given kind.
	 */
	public void showPanel(int panel) { }
	public boolean addProject(PjProject project) { if (m_projects.contains(project)) return false; m_projects.add(project); return true; }
	public boolean addProject(String modelName, String stdinName, String stdoutName, String[] args) { return false; }
	public void selectProject(String name) {
		for (PjProject p : m_projects) if (name != null && name.equals(p.getName())) m_current = p;
	}
	public PjProject getCurrentProject() { return m_current; }
	public boolean export(int format, String name) { return false; }
	public boolean export(int format, String name, int fileMode, int dataMode) { return false; }
	public void start() { }
	public void stop() { }
	public void destroy() { m_projects.clear(); m_displays.clear(); }
	public void keyTyped(KeyEvent e) { }
	public void keyPressed(KeyEvent e) { }
	public void keyReleased(KeyEvent e) { }
}
