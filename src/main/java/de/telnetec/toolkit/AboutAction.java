/*
 * Opens the About dialog by fetching the action registered as "actions.About()" from the active
 * window's mode factory and running it on that window's viewport.
 */
package de.telnetec.toolkit;

import app.ui.BaseJob;

import de.telnetec.Application;
import de.telnetec.controls.ApplicationWindow;

final class AboutAction extends BaseJob
{
    AboutAction(final OSXApplicationListener osxApplicationListener)
    {
    }
	@Override
	public final void execute2() {
		final Application app = Application.getInstance();

		final ApplicationWindow af = app.getActiveFrame();
		final de.telnetec.actions.CindyAction action = af.getDispatcher().modeFactory.getAction("actions.About()");
		action.execute(af.getViewPort(), false);
	}
}
