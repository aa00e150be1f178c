/*
 * Behaves as the Move mode; enter and exit only delegate, and loading the class requests its log4j
 * logger.
 */
package de.telnetec.modes;

import de.telnetec.proguard.Applet;

import org.apache.log4j.Logger;

@Applet
public class CindyScriptMode extends Move {
    static {
        Logger.getLogger("de.telnetec.modes.CindyScriptMode");
    }

    @Override
    public final void enter() {
        super.enter();
    }

    @Override
    public final void exit() {
        super.exit();
    }
}
