package de.telnetec.controls;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URL;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

import de.telnetec.ports.Dispatcher;

/**
 * central control for displaying a web browser 
 * from the applet or application.
 */
public final class BrowserControl { 
  private static final Logger logger = Logger.getLogger(BrowserControl.class.getName());
	
	/**
	 * start web browser with URL
	 * @param url
	 * @param app
	 */
	public final static void openUrl(URL url, Dispatcher app) {
	    try {
	          logger.info(url);
	          // Inside an applet the applet context opens the page. Otherwise the desktop browser
	          // is used.
	          if (app.appletContext != null) {
	            app.appletContext.showDocument(url);
	          }else {
	              if (!Desktop.isDesktopSupported()) {
	                  // Returns without any message when the desktop cannot open a browser.
	                  return;
	              }
	              Desktop desktop = Desktop.getDesktop();
	              try {
	                desktop.browse(url.toURI());
				} catch (IOException e) {
					// An IOException from browse, like any other exception such as a
					// URI conversion failure, reaches the outer catch and shows the dialog.
					throw e;
				}
	          }
	        } catch (Exception X) {
	        	logger.warn("trouble launching browser",X);
	        	MessageDialog.showMessage(Messages.getString("NoBrowserTitle"),
	              Messages.getString("NoBrowserMsg"),null, JOptionPane.OK_OPTION);
	        }
	}
	
	/**
	 * start web browser with URL in window 'target'
	 * @param url
	 * @param target
	 * @param app
	 */
	public final static void openUrl(URL url, String target, Dispatcher app) {
	    try {
	          logger.info(url);
	          // target is used only in the applet case. The desktop path opens the URL without it.
	          if (app.appletContext != null) {
	            app.appletContext.showDocument(url,target);
	          }else {
	              if (!Desktop.isDesktopSupported()) {
	            	  return;
	              }
	              Desktop desktop = Desktop.getDesktop();
	              try {
	            	  URI tmp = url.toURI();
	            	  desktop.browse(tmp);
	              } catch (IOException e) {
	              	throw e;
	              		}

	          }
	        } catch (Exception X) {
	        	logger.warn("trouble launching browser",X);
	            MessageDialog.showMessage(Messages.getString("NoBrowserTitle"),
	              Messages.getString("NoBrowserMsg"), null, JOptionPane.OK_OPTION);
	        }
	}

}
