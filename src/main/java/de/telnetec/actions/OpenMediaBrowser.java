/*
 * Hands a MediaBrowserOpener built from this action to GuiUtils.runOnEventThread.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.toolkit.GuiUtils;

@Application
public class OpenMediaBrowser extends CindyAction {

	@Override
	public final void execute(ViewPort port, boolean shiftdown) {

		GuiUtils.runOnEventThread(new MediaBrowserOpener(this));
	}
}
