/*
 * Callback that sets the frame title from the view port's title for the dispatcher's file name. It
 * stores the dispatcher's file as the root pane's Window.documentFile client property.
 */
package de.telnetec;

import de.telnetec.controls.PortFrame;
import de.telnetec.ports.Callback;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

final class WindowTitleUpdater implements Callback {
	
	private PortFrame window;
	private ViewPort port;
	
	WindowTitleUpdater(Application app, PortFrame window, ViewPort port) {
		this.window = window;
		this.port = port;
	}
	
	@Override
	public final void invoke(Dispatcher dispatcher) {
        window.setTitle(port.buildWindowTitle(dispatcher.getFileName()));

        window.getRootPane().putClientProperty("Window.documentFile", dispatcher.getFile());
    }
}
