/*
 * Swing action, bound to the Redo key, that redoes the next edit of its UndoManager.
 */
package app.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.UndoManager;

final class RedoAction extends AbstractAction {

	
	private UndoManager undo;

	
	RedoAction(String name, UndoManager undo) {
		super(name);
		this.undo=undo;
	}	

	@Override
	public final void actionPerformed(ActionEvent evt) {
		// Clearing the last edit type makes the next typed edit start a new undo group instead of
		// joining the run from before the redo.
		TextAreaWrapper.undoListener.lastType=null;
		try {
			// Checking canRedo first avoids the exception; one still thrown is printed and
			// otherwise ignored.
			if (undo.canRedo()) {
				undo.redo();
			}
		} catch (CannotRedoException e) {
			e.printStackTrace();
		}
	}
}
