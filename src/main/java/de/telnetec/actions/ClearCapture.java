/*
 * Action that looks up the generic listener for the port and, if it is a CapturingListener, clears
 * its recorded capture; otherwise it logs a warning and returns.
 */
package de.telnetec.actions;

import de.telnetec.ports.CapturingListener;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import org.apache.log4j.Logger;

@Application
public class ClearCapture extends CindyAction {

    /** the logger */
    private static final Logger logger = Logger.getLogger(ClearCapture.class);

    @Override
    public final void execute(ViewPort vp, boolean v) {
        GenericListener gl=GenericListener.forView(port);
        CapturingListener l;

        // instanceof is false for null too, so a port with no listener also takes the warning
        // path.
        if (!(gl instanceof CapturingListener)) {
            logger.warn("No capturing listener found.");
            l=null;
        }
        else
        {
            l=(CapturingListener)gl;
        }

        if (l==null) return;

        l.clearCapture();
    }

}
