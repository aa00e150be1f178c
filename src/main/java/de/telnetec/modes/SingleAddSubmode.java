/*
 * Runs one point placement in the move mode. The constructor gives the submode its own picker. A
 * press puts the submode in the shared running list and snaps the picker, and each drag snaps it
 * again and repaints the view. The release takes the submode out of the list and snaps once more.
 * It then selects an existing point under the pointer, or inserts the point built from the
 * elements under it.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.PointPicker;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
 * A touch on an empty spot in the move mode: places a point that follows the touch and is made
 * from the elements under it when the touch ends. While it runs the submode is in the given list
 * of running point placements.
 */
final class SingleAddSubmode implements Submode {

    private final Dispatcher port;
    private final SingleAdd mode;
    private final ArrayList<SingleAddSubmode> running;
    private final PointPicker picker = new PointPicker();

    SingleAddSubmode(Dispatcher port, SingleAdd mode, ArrayList<SingleAddSubmode> running) {
        this.port = port;
        this.mode = mode;
        this.running = running;
        // The picker's elements are set up once, before any pick; the returned array is not kept
        // here.
        picker.createElements(port);
    }

    private void pick(Vec world, ViewPort view) {
        picker.setDrawer(view);
        picker.setContext(port);
        picker.moveTo(world);
        picker.updateGeometry();
    }

    @Override
    public void onPress(Vec world, ViewPort view, Point screen) {
        // The matching remove is the first step of onRelease, so the list holds this submode only
        // between press and release.
        running.add(this);
        pick(world, view);
    }

    @Override
    public void onDrag(Vec world, ViewPort view, Point screen) {
        pick(world, view);
        Application.commandQueue.enqueue(view);
    }

    @Override
    public void onRelease(Vec world, ViewPort view, Point screen) {
        // Removing before any early return means no release path leaves this submode in the
        // running list.
        running.remove(this);
        pick(world, view);
        // A hit on an existing point wins over creating one, so a release on a point never adds a
        // duplicate.
        if (picker.hasCandidate()) {
            PGPoint existing = picker.findCandidate();
            if (mode != null) {
                mode.selectExisting(existing, view);
            }
            return;
        }
        PGElement created = picker.findElement(port.construction.getGeometry());
        // Any result that is not a point inserts nothing and returns without repainting the port.
        if (!(created instanceof PGPoint)) {
            return;
        }
        PGPoint point = (PGPoint) port.insertElement(created);
        // With a mode, its finishPoint decides selection and undo; SingleAdd's version selects the
        // point, commits one undo entry and shows the status text. Without a mode, the point is
        // selected and committed here.
        if (mode != null) {
            mode.finishPoint(point, view);
        } else {
            port.construction.selectSingle(point);
            port.history.commit((UndoOperation) null);
        }
        Application.commandQueue.enqueue(port);
    }

    @Override
    public void onKeyPressed(KeyEvent e) {
    }

    @Override
    public void onKeyTyped(KeyEvent e) {
    }

    @Override
    public void onKeyReleased(KeyEvent e) {
    }
}
