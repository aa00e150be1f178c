/*
 * Job that makes sure the applet is loaded, enters the port's current mode and, if a capture file
 * is set, loads that capture and starts replaying it on the port's views. Each step that can fail
 * with an I/O or URL error only prints the stack trace and goes on. Replay is skipped only when no
 * reader could be opened.
 */
package de.telnetec;

import app.ui.AudioManager;
import app.ui.Job;

import de.telnetec.actions.LoadCaptureFromFile;
import de.telnetec.comm.CaptureRunner;
import de.telnetec.modes.BaseMode;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

final class StartJob extends Job {

    private CindyApplet applet;

    StartJob(CindyApplet applet) {
        this.applet=applet;
    }

    @Override
    public final void execute2() {
        // Loading comes before the mode is entered, because the port and its mode are read right
        // after.
        applet.ensureLoaded(applet);

        applet.logStatus(applet, "Start Job execute() started");

        ((BaseMode)applet.port.mode.value).enter();

        // If the capturefile specified load it and start the capturing process:
        if (applet.captureFile != null) {
            applet.logStatus(applet, "loading captureFile = " + applet.captureFile);

            CaptureRunner runner = new CaptureRunner(applet.port, applet.viewport, 10, 1500);
            URL url = null;
            try {
                // The name is resolved against the code base, so a relative name such as demo.cap
                // is looked up beside the applet's classes.
                url = new URL(applet.getCodeBase(), applet.captureFile);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            BufferedReader reader = null;
            try {
                reader = CaptureRunner.openCaptureUrl(url);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (reader != null) {
                try {
                    // If reading fails, the stack trace is printed and the capture is still
                    // started below with whatever the runner holds.
                    runner.loadCapture(applet.viewport, reader);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Audio is resolved against the document base, whereas the capture file uses the
                // code base.
                AudioManager.setBaseUrl(applet.getDocumentBase());
                Vector objects = runner.getEvents();
                // Show time is turned off only when the capture holds at least one event.
                if ( !objects.isEmpty() ) {
                    CaptureRunner.disableShowTime();
                }
                LoadCaptureFromFile.startCapture(runner, applet.port.ports);
            }
        }

        applet.logStatus(applet, "Start Job execute() finished");
    }

    @Override
    public final void release() { }

    @Override
    public final String toString() {
        return "Start (" + applet.getName() + ")";
    }
}
