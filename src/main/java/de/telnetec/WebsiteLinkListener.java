/*
 * On any mouse click, opens a fixed web page through the applet context of the owning AboutPanel's
 * host application; a malformed URL leaves the click without effect.
 */
package de.telnetec;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;
import java.net.URL;

final class WebsiteLinkListener extends MouseAdapter {
	WebsiteLinkListener(AboutPanel p) {
		owner = p;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		try {
			URL url = new URL("http://vendor.example/");
			owner.host.application.appletContext.showDocument(url);
		} catch (MalformedURLException ex) {
		}
	}

	private AboutPanel owner;
}
