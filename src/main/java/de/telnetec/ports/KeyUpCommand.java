package de.telnetec.ports;

import app.ui.BaseJob;
import app.ui.Job;

import de.telnetec.modes.BaseMode;

import java.awt.event.KeyEvent;

/**
 * Queued job that hands a released key of a view to the current mode.
 */
final class KeyUpCommand extends BaseJob {

    private final BaseMode mode;
    private final KeyEvent event;

    private KeyUpCommand(BaseMode mode, KeyEvent event) {
        this.mode = mode;
        this.event = event;
    }

    static Job obtain(BaseMode mode, KeyEvent event) {
        return new KeyUpCommand(mode, event);
    }

    @Override
    public void execute2() {
        mode.keyReleased(event);
    }
}
