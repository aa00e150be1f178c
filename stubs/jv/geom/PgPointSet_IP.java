// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.geom;

import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jv.object.PsPanel;
import jv.object.PsUpdateIf;

public class PgPointSet_IP extends PsPanel implements TextListener {
	protected PgPointSet m_pointSet;
	protected boolean m_bInteractive = true;
	protected int m_maxVisibleVectors = 10;
	protected int m_maxVisibleDim = 5;

	public void setParent(PsUpdateIf parent) { super.setParent(parent); m_pointSet = (PgPointSet) parent; }
	public void textValueChanged(TextEvent event) { }
}
