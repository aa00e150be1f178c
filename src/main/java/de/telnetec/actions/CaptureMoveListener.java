package de.telnetec.actions;

import de.telnetec.comm.CaptureRunner;
import de.telnetec.controls.InspectorControl;
import de.telnetec.controls.PortInteractor;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Overlay button of a replayed capture that switches the replay to fast pace: each step waits at most the shortest delay.
 */
final class CaptureMoveListener implements InspectorControl, ActionListener {

    private final CaptureRunner runner;

    CaptureMoveListener(final CaptureRunner runner) {
        this.runner = runner;
    }

    @Override
    public final PortInteractor createHandle() {
        return new ToolbarButton("forward", "forward.png", this);
    }

    @Override
    public final Point getPosition() {
        return new Point(95, 5);
    }

    @Override
    public final int getPriority() {
        return 1;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        this.runner.setMaxDelay(10);
    }
}
