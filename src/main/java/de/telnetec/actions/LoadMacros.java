/*
 * Hands a LoadMacrosTask for this action to GuiUtils.runOnEventThread; getLevel returns 0 instead
 * of the inherited level.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

@Application
public class LoadMacros extends CindyAction {
	@Override
	public final int getLevel() {
		return 0;
	}

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		GuiUtils.runOnEventThread(new LoadMacrosTask(this));
	}
}
