package de.telnetec.modes;

import app.ui.RefreshableUndo;
import app.ui.Refresher;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;

import java.util.ArrayList;

/**
 * Undo entry of a drag. It keeps the positions of the construction's points and lines from
 * before the drag; applyMove (or finish) takes the positions after it. Undoing drags every
 * element that moved back, and its duplicate, the redo, drags them forward again.
 */
public final class MoveAction extends RefreshableUndo {

    private Dispatcher dispatcher;
    private ArrayList<PGFlat> moved = new ArrayList<PGFlat>();
    private ArrayList<Vec> before = new ArrayList<Vec>();
    private ArrayList<Vec> after;

    public MoveAction(Dispatcher dispatcher, Refresher refresher, PGElement anchor) {
        super(refresher, anchor);
        this.dispatcher = dispatcher;
        this.name = "Move";
        for (PGElement e : dispatcher.construction.elements) {
            if (e instanceof PGFlat) {
                moved.add((PGFlat) e);
                before.add(new Vec(((PGFlat) e).coord));
            }
        }
    }

    private MoveAction(MoveAction source) {
        super(source.refresher, source.target);
        this.dispatcher = source.dispatcher;
        this.name = source.name;
        this.moved = source.moved;
        // the duplicate goes the other way
        this.before = source.after;
        this.after = source.before;
    }

    /**
     * Takes the positions after the drag; only the elements whose position changed are kept.
     */
    public void applyMove() {
        ArrayList<PGFlat> keptElements = new ArrayList<PGFlat>();
        ArrayList<Vec> keptBefore = new ArrayList<Vec>();
        after = new ArrayList<Vec>();
        for (int i = 0; i < moved.size(); i++) {
            PGFlat e = moved.get(i);
            if (!e.coord.equalsExact(before.get(i))) {
                keptElements.add(e);
                keptBefore.add(before.get(i));
                after.add(new Vec(e.coord));
            }
        }
        moved = keptElements;
        before = keptBefore;
    }

    public void finish() {
        applyMove();
    }

    @Override
    public boolean isUndoable() {
        return super.isUndoable() && after != null && !moved.isEmpty();
    }

    @Override
    public boolean execute() {
        if (after == null) {
            return false;
        }
        for (int i = 0; i < moved.size(); i++) {
            dispatcher.construction.dragElement(moved.get(i), before.get(i));
        }
        return super.execute();
    }

    @Override
    public UndoOperation duplicate() {
        return new MoveAction(this);
    }
}
