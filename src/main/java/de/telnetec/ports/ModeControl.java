/*
 * Builds a centered flow strip of mode controls with no gaps, taken from the applet's modes
 * parameter. setup creates the function objects and may make the mode named by the defaultmode
 * parameter the controller's active mode. It then queues a task on the event thread that fills the
 * panel and adds it to parent.
 */
package de.telnetec.ports;

import de.telnetec.CindyApplet;
import de.telnetec.controls.CindyFunction;
import de.telnetec.controls.Preferences;
import de.telnetec.proguard.Applet;
import de.telnetec.toolkit.GuiUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import org.apache.log4j.Logger;

@Applet
/** simple extension, adding ability to select a mode */
public class ModeControl extends Container
	implements AppletComponent {
  static final Logger log = Logger.getLogger("de.telnetec.ports.ModeControl");


	public ModeControl() {
		setForeground(Preferences.getColor("cinderella.controls.foreground", Color.black));
		setBackground(Preferences.getColor("cinderella.controls.background", Color.gray));
	}

	/** add mode and snap controls to panel (or container) and initialize them */
	@Override
	public final void setup(CindyApplet applet, Dispatcher controller, Container parent) {
		setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));
		String modes = applet.getParameter("modes");

		CindyFunction[] cmodes2 = controller.modeFactory.createFunctions(modes, false);

		String defaultmode = applet.getParameter("defaultmode");

		// An absent or empty defaultmode leaves the controller's current mode untouched.
		if(defaultmode != null && !defaultmode.isEmpty()) {
			controller.mode.setValue(controller.modeFactory.getFunction(defaultmode));
		}

		GuiUtils.runOnEventThread(new FunctionPanelInitializer(this, cmodes2, parent));
		
	}

}
