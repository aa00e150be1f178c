// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.viewer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PvControl implements ActionListener {
	public void actionPerformed(ActionEvent e) { }
}
