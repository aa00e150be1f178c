/*
 * Background job that builds the applet's port by calling makePort(true) between start and finish
 * status log lines; toString labels the job with the applet name.
 */
package de.telnetec;

import app.ui.BaseJob;

final class InitJob extends BaseJob {

    private CindyApplet applet;

    InitJob(CindyApplet applet) {
        this.applet=applet;
    }

    @Override
    public final void execute2() {
        applet.logStatus( applet, "Init-Job execute() started" );

        applet.makePort(true);

        applet.logStatus( applet, "Init-Job execute() finished" );
    }

    @Override
    public final String toString() {
        return "Init (" + applet.getName() + ")";
    }
}
