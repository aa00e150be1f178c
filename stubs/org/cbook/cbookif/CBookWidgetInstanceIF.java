// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif;

import java.util.Map;

import javax.swing.JComponent;

public interface CBookWidgetInstanceIF {
	JComponent asComponent();
	CBookEventListener asEventListener();
	void init();
	void start();
	void stop();
	void reset();
	void destroy();
	void setLaunchData(Map<String, ?> launchData, Map<String, Number> randomVars);
	void setAssessmentMode(AssessmentMode mode);
	Map<String, ?> getState();
	void setState(Map<String, ?> state);
	int getScore();
	SuccessStatus getSuccessStatus();
	void addCBookEventListener(CBookEventListener listener, String command);
	void removeCBookEventListener(CBookEventListener listener, String command);
}
