/*
 * Hands an InspectTask built from this action to GuiUtils.runOnEventThread; the execute arguments
 * are not used.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

@Application
public class Inspect extends CindyAction {

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		GuiUtils.runOnEventThread(new InspectTask(this));
	}
}
