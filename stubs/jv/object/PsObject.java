// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.object;

import java.awt.Frame;

/**
 * newInspector ignores its type and returns the one info panel; update forwards to the parent
 * unless the event came from it.
 */
public class PsObject implements PsUpdateIf, Cloneable {
	private String m_name;
	private String m_title;
	private int m_type;
	private PsUpdateIf m_father;
	private PsPanel m_infoPanel;

	public PsObject() {}
	public PsObject(String name) { m_name = name; }
	public PsObject(String name, PsUpdateIf parent) { m_name = name; m_father = parent; }

	public void init() {}
	public String getName() { return m_name; }
	public void setName(String name) { m_name = name; }
	public String getTitle() { return m_title; }
	public void setTitle(String title) { m_title = title; }
	public int getType() { return m_type; }
	public void setType(int type) { m_type = type; }
	public PsUpdateIf getFather() { return m_father; }
	public void setParent(PsUpdateIf parent) { m_father = parent; }
	public boolean hasParent() { return m_father != null; }
	public boolean update(Object event) { return m_father != null && event != m_father && m_father.update(this); }
	public PsPanel getInfoPanel() {
		if (m_infoPanel == null) { m_infoPanel = new PsPanel(); m_infoPanel.setParent(this); }
		return m_infoPanel;
	}
	public PsPanel newInspector(String type) { return getInfoPanel(); }
	public Object copy(PsObject obj) { if (obj != null) { m_name = obj.m_name; m_title = obj.m_title; m_type = obj.m_type; } return this; }
	public Object clone() {
		try { return super.clone(); } catch (CloneNotSupportedException e) { return null; }
	}
}
