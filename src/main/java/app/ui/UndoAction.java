/*
 * Swing action, bound to the Undo key, that undoes back through the last significant edit in its
 * UndoManager.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

final class UndoAction extends AbstractAction {


	
	private UndoManager undo;

	UndoAction(String name, UndoManager undo) {
		super(name);
		this.undo=undo;
	}	

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Resetting lastType means the first edit typed after an undo is recorded as significant
		// and begins its own group.
		TextAreaWrapper.undoListener.lastType=null;
		try {
			// canUndo guards the common case; a CannotUndoException that still occurs is printed,
			// not rethrown.
			if (undo.canUndo()) {
				undo.undo();
			}
		} catch (CannotUndoException e) {
			e.printStackTrace();
		}
	}
}
