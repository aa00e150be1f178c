/*
 * Hands a LoadFileRunnable, built from this action and the shift state, to
 * GuiUtils.runOnEventThread.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

@Application
public class Load extends CindyAction {
	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		GuiUtils.runOnEventThread(new LoadFileRunnable(this, shiftdown));
	}
}
