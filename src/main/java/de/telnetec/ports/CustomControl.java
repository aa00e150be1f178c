/*
 * Builds a flow-laid-out strip of mode controls from the mode list of the controller's current
 * exercise. setup turns that list into function objects and makes the first BaseMode among them
 * the controller's active mode. It then leaves adding the widgets to parent to a task run on the
 * event thread.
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
public class CustomControl extends Container
	implements AppletComponent {
	Dispatcher controller;

	static {
		Logger.getLogger("de.telnetec.ports.CustomControl");
	}

	public CustomControl() {
		setForeground(Preferences.getColor("cinderella.controls.foreground", Color.black));
		setBackground(Preferences.getColor("cinderella.controls.background", Color.gray));
	}

	/** add mode and snap controls to panel (or container) and initialize them */
	@Override
	public final void setup(CindyApplet applet, Dispatcher controller, Container parent) {
		setLayout(new FlowLayout());
		this.controller = controller;
		CindyFunction[] modes = controller.modeFactory.createFromList(controller.getExercise().getModes());

		de.telnetec.modes.BaseMode base = null;
		// Only the first BaseMode in list order is kept; if there is none, the controller's active
		// mode is left as it was.
		for (CindyFunction f : modes)
			if (base == null && f instanceof de.telnetec.modes.BaseMode)
				base = (de.telnetec.modes.BaseMode) f;

		if (base != null)
			controller.mode.setValue(base);

		GuiUtils.runOnEventThread(new AddFunctionsTask(this, modes, parent));
	}
}
