/*
 * Runnable that sets the applet's running flag and then, once a second, flushes the shared command
 * queue and logs a status line, until running is cleared or the sleeping thread is interrupted.
 */
package de.telnetec;

final class Heartbeat implements Runnable {

    private CindyApplet applet;

    Heartbeat(CindyApplet applet) {
        this.applet=applet;
    }

    @Override
    public final void run() {
        applet.running = true;

        while (applet.running) {
            Application.commandQueue.flush();

            applet.logStatus( applet, "bum" );

            try {
                Thread.sleep(1000);
            }
            catch (InterruptedException e) {
                // An interrupt clears the same flag the loop tests, so the loop ends after this
                // pass.
                applet.running = false;
                e.printStackTrace();
            }
        }
    }
}
