package de.telnetec.ports;

import app.ui.BaseJob;
import app.ui.Job;

import de.telnetec.modes.BaseMode;

import java.awt.event.KeyEvent;

/**
 * Queued job that hands a pressed key of a view to the current mode.
 */
final class KeyDownCommand extends BaseJob {

    private final BaseMode mode;
    private final KeyEvent event;

    private KeyDownCommand(BaseMode mode, KeyEvent event) {
        this.mode = mode;
        this.event = event;
    }

    static Job obtain(BaseMode mode, KeyEvent event) {
        return new KeyDownCommand(mode, event);
    }

    @Override
    public void execute2() {
        mode.keyPressed(event);
    }
}
