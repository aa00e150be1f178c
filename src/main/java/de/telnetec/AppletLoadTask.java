/*
 * Queued job that resolves the URL against the applet, loads it as the view port's background
 * image, then enqueues the view port on the command queue.
 */
package de.telnetec;

import app.ui.BaseJob;

import java.net.MalformedURLException;

final class AppletLoadTask extends BaseJob {
	
	private String url;
	private CindyApplet applet; 

	AppletLoadTask(CindyApplet applet, String url) {
		this.applet = applet;
		this.url = url;
	}
	
    @Override
    public final void execute2() {
        try {
        	applet.viewport.loadBackgroundImage(CindyApplet.resolveUrl(applet, url));
            Application.commandQueue.enqueue(applet.viewport);
        } catch (MalformedURLException me) {
            me.printStackTrace();
        } catch (Exception ee) {
            ee.printStackTrace();
        }
    }
	
}
