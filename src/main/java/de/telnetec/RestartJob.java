/*
 * Job that restarts every CindyApplet sharing this applet's port. It stops those applets, resets
 * the shared construction, load status and exercise state, and removes the port's views. It then
 * has each sharing applet make its port again and lay itself out.
 */
package de.telnetec;

import app.ui.Job;

import de.telnetec.geometry.ExerciseModel;

import java.applet.Applet;
import java.util.Enumeration;

final class RestartJob extends Job {

    private CindyApplet applet;

    RestartJob(CindyApplet applet) {
        this.applet=applet;
    }

    @Override
    public final void execute2() {
        applet.logStatus( applet, "Restart-Job execute() started." );

        applet.ensureLoaded( applet );

        // first stop all applets sharing this port
        Enumeration en=applet.getAppletContext().getApplets();
        while (en.hasMoreElements() ) {
            Applet a=(Applet)en.nextElement();
            if (a instanceof CindyApplet) {
                CindyApplet sb=(CindyApplet)a;
                // This is an identity comparison, so only applets holding this very port object
                // are affected.
                if (sb.port == applet.port ) sb.stop();
            }
        }

        applet.port.construction.reset();
        applet.port.loadStatus=3;

        ExerciseModel e=applet.port.getExercise();
        if (e!=null) e.finished=false;

        // Views are removed only after the sharing applets are stopped; the second pass below
        // makes the ports again.
        applet.port.ports.removeAll();

        // The applet list is fetched again because an Enumeration cannot be rewound.
        en=applet.getAppletContext().getApplets();
        while (en.hasMoreElements() ) {
            Applet a=(Applet)en.nextElement();
            if (a instanceof CindyApplet) {
                CindyApplet sb=(CindyApplet)a;
                if (sb.port == applet.port ) {
                    sb.makePort(true);

                    // validate lays the applet out again so the components of the new port take
                    // their places.
                    a.validate();
                }
            }
        }

        applet.logStatus( applet, "Restart-Job execute() finished." );
    }


    @Override
    public final void release() { }

    @Override
    public final String toString() {
        return "Restart (" + applet.getName() + ")";
    }
}
