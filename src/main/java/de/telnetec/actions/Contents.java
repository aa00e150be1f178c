/*
 * Action that opens the manual in a browser. resolveHelpUrl takes the localized root.help
 * location, resolves it under the install directory and asks Messages.buildUrl for the given
 * chapter. execute opens the result when it is not null.
 */
package de.telnetec.actions;

import de.telnetec.controls.BrowserControl;
import de.telnetec.controls.Messages;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.log4j.Logger;

@Application
public class Contents extends CindyAction {

    /** the logger */
    private static final Logger logger = Logger.getLogger(Contents.class);

    @Override
    public final void execute(ViewPort vp, boolean v) {
        URL rel;
        rel = resolveHelpUrl("manual");
        logger.debug("rel = " + rel);

        if (rel!=null) BrowserControl.openUrl(rel, port);
    }

    public static URL resolveHelpUrl(String kapitel) {
        String helploc = Messages.getString("root.help");

        logger.debug("helploc = " + kapitel);

        File rootLoc = de.telnetec.Application.getInstallDir();
        
        // Every leading slash is stripped, so the location is resolved under the install directory
        // rather than the file system root; for example /doc/help/index.html becomes
        // doc/help/index.html.
        while (helploc.startsWith("/")) {            
            helploc = helploc.substring(1);
        }
        
        // This is the last path segment, index.html in that example; with no slash, lastIndexOf
        // returns -1 and the whole string is kept.
        String helpFile = helploc.substring(helploc.lastIndexOf("/") + 1);

        URL urlBase = null;
		try {
			urlBase = new URL(rootLoc.toURI().toURL(), helploc);
		} catch (MalformedURLException e) {
			logger.error(e);
		}
        
		logger.debug("urlBase = " + urlBase);
        URL rel = null;
        try {
        	rel = Messages.buildUrl(urlBase, kapitel, helpFile);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
  
        logger.debug("help = " + rel);
        // The result is null when buildUrl throws.
        return rel;
    }

}
