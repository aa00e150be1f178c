/*
 * Undoable selection change for one element: execute sets its selected state to rb, and duplicate
 * inverts both flags so a later execute restores the other state.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;

public final class BooleanCommand extends UndoOperation{

    private PGElement el;
    private boolean rb;
    private boolean ob;

    @Override
    public final boolean execute() {
        el.dispatcher.construction.setElementSelected(el, rb);
        return true;
    }

    public BooleanCommand(PGElement el, boolean rb, boolean ob) {
        this.el=el;
        this.rb=rb;
        this.ob=ob;

    }

    @Override
    public final boolean isUndoable() {
        return rb!=ob;
    }

    @Override
    public final UndoOperation duplicate() {
    	// Flipping only when the flags differ leaves a no-op command as it is; rb true, ob false
    	// becomes rb false, ob true.
    	if (isUndoable()) {
			ob=!ob;
			rb=!rb;
    	}
    	return this;
    }

}
