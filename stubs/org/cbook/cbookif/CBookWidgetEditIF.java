// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif;

import java.util.Map;

import javax.swing.JComponent;

public interface CBookWidgetEditIF {
	JComponent asComponent();
	Map<String, ?> getLaunchData();
	void setLaunchData(Map<String, ?> launchData);
	String[] getAcceptedCmds();
	String[] getSendCmds();
	String getLocalizedCmd(String cmd);
	void start();
	void stop();
}
