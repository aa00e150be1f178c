package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

/**
 * Adds a horizontal line through the clicked position with one click.
 */
public class SingleAddHorizontalLine extends BaseMode {

    /** the release of a press */
    @Override
    public void mouseClicked(MouseEvent e, Vec world, ViewPort view) {
        // createAxisLine takes the line along the axis, here the one through the click
        PGElement line = port.renderer.createAxisLine(new Vec(world).crossWith(Vec.unitX),
                port.construction.getGeometry(), Vec.unitX);
        if (line == null) {
            return;
        }
        line = port.insertElement(line);
        onElementAdded(line);
        port.construction.selectSingle(line);
        port.history.commit((UndoOperation) null);
        Application.commandQueue.enqueue(port);
    }

    /**
     * Called with each inserted line.
     */
    protected void onElementAdded(PGElement element) {
    }
}
