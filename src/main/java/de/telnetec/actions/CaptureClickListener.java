/*
 * Supplies the pause button of a capture replay as an inspector control. createHandle builds a
 * toolbar button that reports to this listener, getPosition and getPriority place it, and a click
 * pauses the runner.
 */
package de.telnetec.actions;

import de.telnetec.comm.CaptureRunner;
import de.telnetec.controls.InspectorControl;
import de.telnetec.controls.PortInteractor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Overlay button of a replayed capture that holds the replay until it is started again.
 */
final class CaptureClickListener implements InspectorControl, ActionListener {

    private final CaptureRunner runner;

    CaptureClickListener(final CaptureRunner runner) {
        this.runner = runner;
    }

    @Override
    public final PortInteractor createHandle() {
        return new ToolbarButton("pause", "pause.png", this);
    }

    @Override
    public final Point getPosition() {
        // Sits at x 65, between play at 35 and forward at 95, 30 pixels apart, all 5 pixels from
        // the top.
        return new Point(65, 5);
    }

    @Override
    public final int getPriority() {
        return 1;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        // Only pauses; the play button's resume continues the same runner.
        this.runner.pause();
    }
}
