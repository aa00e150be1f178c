/*
 * Inspector control for a stop button: createHandle builds a ToolbarButton with the stop label and
 * icon, wired to a StopButtonListener that receives this spec, placed at point (5, 5) with
 * priority 3.
 */
package de.telnetec.actions;

import de.telnetec.controls.InspectorControl;
import de.telnetec.controls.PortInteractor;
import de.telnetec.ports.PortManager;

import java.awt.Point;

final class StopButtonSpec implements InspectorControl {

    final PortManager portManager;

    StopButtonSpec(final PortManager portManager) {
        this.portManager = portManager;
    }

    @Override
    public final PortInteractor createHandle() {
        return new ToolbarButton("stop", "stop.png", new StopButtonListener(this));
    }

    @Override
    public final Point getPosition() {
        return new Point(5, 5);
    }

    @Override
    public final int getPriority() {
        return 3;
    }
}
