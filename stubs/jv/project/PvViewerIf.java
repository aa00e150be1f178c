// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.project;

import jv.object.PsViewerIf;

public interface PvViewerIf extends PsViewerIf {
	PvDisplayIf newDisplay(String name, boolean inFrame, boolean isMain);
	void removeDisplay(PvDisplayIf display);
	void showPanel(int panel);
}
