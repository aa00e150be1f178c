/*
 * Listener that builds a URL from the dispatcher's fileName and asks its appletContext to show it;
 * a malformed name is logged through ViewPort's logger and nothing opens. The ViewPort argument is
 * not kept.
 */
package de.telnetec.ports;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

final class OpenUrlAction implements ActionListener {
	private Dispatcher element;
	OpenUrlAction(ViewPort p, Dispatcher l) {
		element = l;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		try {
			URL url = new URL(element.fileName);
			element.appletContext.showDocument(url);
		} catch (MalformedURLException e) {
			ViewPort.logger.error("Malformed URL " + element.fileName, e);
		}
	}
}
