/*
 * Undoable step that sets a value through a ValueAccessor and counts as undoable only when the
 * accessor does not already hold that value.
 */
package app.ui;

import de.telnetec.geometry.UndoOperation;

public final class ValueCommand extends UndoOperation {

    private ValueAccessor accessor;
    private Object value;

    public ValueCommand(ValueAccessor accessor, Object value) {
        this.value = value;
        this.accessor = accessor;
    }

    @Override
    public final boolean execute() {
    	accessor.apply(value);
        return true;
    }

    @Override
    public final String toString() {
        return accessor+" ---> "+value;
    }

    @Override
    public final boolean isUndoable() {
        return accessor==null || !accessor.isCurrent(value);
    }

    @Override
    public final UndoOperation duplicate() {
    	// The copy works on a snapshot of the accessor with this value restored into it, so the
    	// new command does not share the live accessor.
    	ValueAccessor snapshot=accessor.snapshot();
    	snapshot.restore(value);
       	return new ValueCommand(snapshot, value);
    }

    @Override
    public final boolean canMerge(UndoOperation next) {
    	// Merging needs the very same value object; equal but distinct objects do not merge.
    	if (next instanceof ValueCommand) 
    		return ((ValueCommand)next).value==value;
    	return false;
    }

}
