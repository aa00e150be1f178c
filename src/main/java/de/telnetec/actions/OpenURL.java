/*
 * Takes the stored key, looks up its message text and parses that text as a URL. The browser is
 * then asked to show the page, with the action's port passed along.
 */
package de.telnetec.actions;

import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.Messages;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Opens a web page in the browser. The argument is the message key whose text is the address.
 */
@Application
public class OpenURL extends CindyAction {

    private static final Logger logger = Logger.getLogger(OpenURL.class);

    private String key;

    @Override
    public final Class getArgumentType() {
        return String.class;
    }

    @Override
    protected final void setArgument(final Object arg) {
        key = (String) arg;
    }

    @Override
    public final String getSignature() {
        return "actions.OpenURL(" + key + ")";
    }

    @Override
    public final void execute(final ViewPort vp, final boolean shiftDown) {
        // The address is whatever text the message key resolves to.
        String address = Messages.getString(key);
        try {
            BrowserControl.openUrl(new URL(address), port);
        } catch (MalformedURLException e) {
            // If the text does not parse as a URL, the key and the text are logged and nothing
            // opens.
            logger.error("no web address for " + key + ": " + address, e);
        }
    }
}
