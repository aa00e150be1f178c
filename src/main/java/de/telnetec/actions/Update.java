/*
 * A CindyAction whose execute body is empty, so running its job changes nothing.
 */
package de.telnetec.actions;

import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

@Application
public class Update extends CindyAction {

    @Override
    public final void execute(final ViewPort port, final boolean shiftDown) {
    }
}
