package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.PointPicker;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.event.MouseEvent;

/**
 * The point tool. A press on an existing point selects it. A press elsewhere starts a new point
 * that follows the drag; on release it is made from the elements under the pointer: a free point,
 * a point on a line or circle, or the intersection of two of them.
 */
@Applet
public class SingleAdd extends BaseMode {

    protected PointPicker picker;

    /** the point that follows the pointer while a new point is dragged */
    protected PGPoint preview;

    /** true between the press and the release of a new point */
    protected boolean placing;

    @Override
    public void enter() {
        super.enter();
        // the tool starts with no selection, as the other construction tools: the mass and sun
        // tools give the point hit a behavior, which a selected point can't take
        port.construction.deselectAll();
        placing = false;
        // A fresh picker per use: the old one may still hold ports of a cleared construction.
        picker = null;
    }

    @Override
    public void exit() {
        super.exit();
        if (placing && picker != null) {
            picker.clearCandidates();
            removeOverlay(null);
        }
        placing = false;
    }

    private void pick(Vec world, ViewPort view) {
        if (picker == null) {
            picker = new PointPicker();
            preview = (PGPoint) picker.createElements(port)[0];
        }
        picker.setDrawer(view);
        picker.setContext(port);
        picker.moveTo(world);
        picker.updateGeometry();
    }

    @Override
    public void mousePressed(MouseEvent e, Vec world, ViewPort view) {
        pick(world, view);
        if (picker.hasCandidate()) {
            PGPoint existing = picker.findCandidate();
            placing = false;
            selectExisting(existing, view);
            return;
        }
        placing = true;
        addOverlay(view);
        drawPreview(view, world);
        Application.commandQueue.enqueue(view);
    }

    /** the drag of the press */
    @Override
    public void mouseMoved(MouseEvent e, Vec world, ViewPort view) {
        if (!placing) {
            return;
        }
        pick(world, view);
        drawPreview(view, world);
        Application.commandQueue.enqueue(view);
    }

    /** the release of the press */
    @Override
    public void mouseClicked(MouseEvent e, Vec world, ViewPort view) {
        if (!placing) {
            return;
        }
        placing = false;
        removeOverlay(view);
        pick(world, view);
        if (picker.hasCandidate()) {
            selectExisting(picker.findCandidate(), view);
            return;
        }
        PGElement created = picker.findElement(port.construction.getGeometry());
        if (!(created instanceof PGPoint)) {
            Application.commandQueue.enqueue(port);
            return;
        }
        PGPoint point = (PGPoint) port.insertElement(created);
        finishPoint(point, view);
        Application.commandQueue.enqueue(port);
    }

    /**
     * Called with a newly inserted point.
     */
    protected void finishPoint(PGPoint point, ViewPort view) {
        onPointAdded(point, view);
    }

    /**
     * A new point was placed: it becomes the selection and one undo entry.
     */
    protected void onPointAdded(PGPoint point, ViewPort view) {
        port.construction.selectSingle(point);
        port.history.commit((UndoOperation) null);
        port.showStatus(Messages.getString(getClassName()));
    }

    /**
     * A press or release hit an existing point.
     */
    protected void selectExisting(PGPoint point, ViewPort view) {
        port.construction.selectSingle(point);
        port.history.commit((UndoOperation) null);
        Application.commandQueue.enqueue(port);
    }

    /**
     * Shows the point that follows the pointer while a new point is placed.
     */
    protected void addOverlay(ViewPort view) {
        port.addElement(preview);
    }

    protected void removeOverlay(ViewPort view) {
        port.clearConstruction();
    }

    /**
     * Moves the preview to the pointer position; the picker has already snapped it.
     */
    public void drawPreview(ViewPort view, Vec world) {
        port.construction.refreshViews();
    }
}
