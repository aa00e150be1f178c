/*
 * Opens the applet's construction file in a new browser window. It returns without doing anything
 * when there is no file name or no applet.
 */
package de.telnetec.ports;

import de.telnetec.controls.Preferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Popup item of an applet view: shows the construction file of the applet in the browser.
 */
final class GetFileAction implements ActionListener {

    private static final Logger log = Logger.getLogger(GetFileAction.class);

    private final Dispatcher document;

    GetFileAction(ViewPort view, Dispatcher document) {
        this.document = document;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String name = document.getFileName();
        if (name == null || Preferences.getApplet() == null) {
            return;
        }
        try {
            // The name is resolved against the page's document base, so a relative name points
            // next to the page. A malformed result is only logged.
            URL file = new URL(Preferences.getApplet().getDocumentBase(), name);
            Preferences.getApplet().getAppletContext().showDocument(file, "_blank");
        } catch (MalformedURLException ex) {
            log.error("no file for " + name, ex);
        }
    }
}
