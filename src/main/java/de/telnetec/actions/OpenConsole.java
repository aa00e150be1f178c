/*
 * Builds a ConsoleOpener for this action and runs it on the event thread, waiting for it to finish
 * before returning.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

@Application
public class OpenConsole extends CindyAction {

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {
		final ConsoleOpener r = new ConsoleOpener(this);
		GuiUtils.runAndWaitEdt(r);
	}
}
