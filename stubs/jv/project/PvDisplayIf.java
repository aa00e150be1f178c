// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.project;

import java.awt.Color;
import java.awt.Frame;

public interface PvDisplayIf {
	String getName();
	boolean addGeometry(PgGeometry geom);
	void selectGeometry(PgGeometry geom);
	void setBackgroundColor(Color color);
	Frame getFrame();
	void setMajorMode(int mode);
	boolean addPickListener(PvPickListenerIf listener);
	boolean removePickListener(PvPickListenerIf listener);
	void setAutoCenter(boolean flag);
	boolean update(Object event);
	void setDrawingOrder(int order, PgGeometry geom);
	void setEnabledZBuffer(boolean flag);
	void selectCamera(int camera);
}
