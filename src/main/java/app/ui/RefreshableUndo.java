/*
 * An undo entry whose execution runs the optional Refresher callback, and which stays undoable
 * until applyTo receives the view port that is its target or its refresher.
 */
package app.ui;

import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.ViewPort;

public abstract class RefreshableUndo extends UndoOperation {
	protected String name = "RefreshableUndo";

	protected Refresher refresher;

	protected Object target;

	private boolean done = false;

	public RefreshableUndo(Refresher refresher, Object target) {
		this.refresher = refresher;
		this.target = target;
	}

	public final void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}

	@Override
	public boolean isUndoable() {
		if (!done)
			return true;
		else
			return false;
	}

	@Override
	public boolean execute() {
		if (refresher != null)
			return refresher.refresh();

		return true;
	}

	@Override
	public final void applyTo(ViewPort port) {
		// Any other port leaves the entry undoable; once set, done stays true.
		if (target != port && refresher != port)
			return;
		
		done = true;
	}
}
