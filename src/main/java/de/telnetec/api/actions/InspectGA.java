/*
 * Action that opens or refreshes a GainInspector by handing an InspectTask to the event thread,
 * which keeps the inspector below.
 */
package de.telnetec.api.actions;

import de.telnetec.actions.CindyAction;
import de.telnetec.inspector.GainInspector;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

@Application
public class InspectGA extends CindyAction {

	GainInspector inspector;

	@Override
	public final void execute(ViewPort view, boolean undo) {
		Runnable task = new InspectTask(this);
		GuiUtils.runOnEventThread(task);
	}
}
