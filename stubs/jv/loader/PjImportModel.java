// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.loader;

import jv.project.PgGeometry;
import jv.project.PjProject;

public class PjImportModel extends PjProject {
	public static final int SMALL_INFO_PANEL = 1;
	private String m_fileName;
	private boolean m_autoFit = true;
	private int m_infoPanelType;

	public PjImportModel() { super("Model"); }
	public void setFileName(String name) { m_fileName = name; }
	public String getFileName() { return m_fileName; }
	public void setEnabledAutoFit(boolean b) { m_autoFit = b; }
	public void setTypeOfInfoPanel(int type) { m_infoPanelType = type; }
	public boolean load(String name) {
		PgGeometry[] g = PgLoader.load(null, null, name.substring(name.lastIndexOf('.') + 1));
		return g != null;
	}
}
