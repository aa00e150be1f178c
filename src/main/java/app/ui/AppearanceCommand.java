/*
 * Records a style change on one element for undo: execute sets the element's style to rp,
 * isUndoable reports whether that changes anything, and duplicate swaps the two styles.
 */
package app.ui;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.PortStyle;

public final class AppearanceCommand extends UndoOperation {

    private PGElement el;
    private PortStyle rp;
	private PortStyle op;

    public AppearanceCommand(PGElement el, PortStyle op, PortStyle rp) {
        this.el = el;
        this.op=op;
        this.rp = rp;
    }

    @Override
    public final boolean execute() {
        el.setStyle(rp);
        return true;
    }

    @Override
    public final String toString() {
        return el +".appearance: "+rp+"-->"+op;
    }

    @Override
    public final boolean isUndoable() {
        return rp!=null && !rp.equals(op);
    }

    @Override
    public final UndoOperation duplicate() {
    	// The swap happens in place and this same object is returned; with op A and rp B, a later
    	// execute sets A.
    	PortStyle s=op;
    	op=rp;
    	rp=s;
    	return this;
    }


}
