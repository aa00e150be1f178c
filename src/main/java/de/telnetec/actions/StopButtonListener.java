package de.telnetec.actions;

import de.telnetec.controls.InspectorControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stop button of a replayed capture: takes the buttons of the most recent capture off the ports.
 */
final class StopButtonListener implements ActionListener {

    private final StopButtonSpec spec;

    StopButtonListener(final StopButtonSpec spec) {
        this.spec = spec;
    }

    @Override
    public final void actionPerformed(final ActionEvent e) {
        final InspectorControl[] controls = LoadCaptureFromFile.captureListeners;
        if (controls == null)
            return;
        for (final InspectorControl c : controls)
            this.spec.portManager.removeDockable(c);
        LoadCaptureFromFile.captureListeners = null;
        this.spec.portManager.paintAllNow();
    }
}
