// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.anim;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import jv.object.PsObject;

public class PsAnimation extends PsObject {
	private final List<PsKeyframe> m_listeners = new ArrayList<>();
	private boolean m_keys;
	private Frame m_panel;
	public void enableKeys(boolean b) { m_keys = b; }
	public void addTimeListener(PsKeyframe key) { m_listeners.add(key); }
	public Frame getAnimationPanel() { if (m_panel == null) { m_panel = new Frame(getName()); m_panel.setSize(300, 100); } return m_panel; }
}
