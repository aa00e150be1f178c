/*
 * Adapts an Application to Refreshable so that each refresh() call makes it refresh its menus.
 */
package de.telnetec;

import de.telnetec.toolkit.Refreshable;

final class ApplicationCallback implements Refreshable {
	ApplicationCallback(Application app) {
		this.application = app;
	}

	private Application application;
	
	@Override
	public final void refresh() {
		application.refreshMenus();
	}
}
