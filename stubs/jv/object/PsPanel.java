// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.object;

import java.awt.Label;
import java.awt.Panel;

/**
 * Stacks children in one column; addLine adds an empty label, not a drawn line, and border and
 * inset settings are stored unused.
 */
public class PsPanel extends Panel implements PsUpdateIf {
	private PsUpdateIf m_father;
	private String m_title;
	private Label m_titleLabel;
	private int m_borderType;
	private int m_insetSize;

	public PsPanel() { setLayout(new PsStackLayout(1)); }
	public void init() {}
	public PsUpdateIf getFather() { return m_father; }
	public void setParent(PsUpdateIf parent) { m_father = parent; }
	public boolean update(Object event) { return m_father != null && event != m_father && m_father.update(this); }
	public String getTitle() { return m_title; }
	public void setTitle(String title) { m_title = title; if (m_titleLabel != null) m_titleLabel.setText(title); }
	public void addTitle(String title) { m_title = title; m_titleLabel = new Label(title); add(m_titleLabel); }
	public void addSubTitle(String title) { add(new Label(title)); }
	public void addLine(int width) { add(new Label("")); }
	public void setBorderType(int type) { m_borderType = type; }
	public void setInsetSize(int size) { m_insetSize = size; }
	public static void assureEnable(java.awt.Component c, boolean flag) { if (c != null && c.isEnabled() != flag) c.setEnabled(flag); }
	public static void assureState(java.awt.Checkbox c, boolean flag) { if (c != null && c.getState() != flag) c.setState(flag); }
}
