/*
 * Job that makes sure the applet is loaded and then calls exit on the port's current mode, the
 * counterpart of the enter call in StartJob.
 */
package de.telnetec;

import app.ui.Job;

import de.telnetec.modes.BaseMode;

final class StopJob extends Job {

    private CindyApplet applet;

    StopJob(CindyApplet applet) {
        this.applet=applet;
    }

    @Override
    public final void execute2() {
        applet.ensureLoaded(applet);
        ((BaseMode)applet.port.mode.value).exit();
    }

    @Override
    public final void release() { }

    @Override
    public final String toString() {
        return "Stop (" + applet.getName() + ")";
    }
}
