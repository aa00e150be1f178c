/*
 * Keeps the undo and redo history for the application: changes are gathered between commits, then
 * bundled into one UndoGroup pushed onto the undo stack. Appearance and selection changes collect
 * in the app group, whose refresher is app.tools, and undo and redo move the newest entry between
 * the two stacks.
 */
package app.ui;

import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.CindySocket;
import de.telnetec.geometry.AddElementsCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;

public final class UndoManager2 {

	/** history of (complete) undos */
	private UndoGroup undos = new UndoGroup("Undos");
	/** future of (complete) undos (~ revokations of undo operation) */
	private UndoGroup redos = new UndoGroup("Redos");

	/** current selection */
	public ArrayList<PGElement> selection = new ArrayList<PGElement>();

	/** reference to app for tracking */
	private Dispatcher app;

	/**
	 * operations on top-level -- appearance and selection commands
	 */
	private UndoGroup appUndo;


	public UndoManager2(Dispatcher app) {
		this.app = app;
		appUndo = new UndoGroup("App", app.tools);
	}

	public final void reset() {
		appUndo.clear();
		undos.clear();
		redos.clear();
		clearSelection();
	}

	public final void recordMove(PGElement e, PortStyle before, PortStyle after) {
		appUndo.add(new AppearanceCommand(e, before, after));
	}

	public final void recordSelection(PGElement e, boolean checked,
			boolean multi) {
		appUndo.add(new BooleanCommand(e, checked, multi));
	}

	public final void clearSelection() {
		selection.clear();
		appUndo.clear();
	}

	public final void commit(UndoOperation op) {
		// The bundle holds the given operation, a command adding a copy of the current selection,
		// and the app group, in that order; a bundle that stays empty is not pushed.
		UndoGroup tmp = new UndoGroup();

		if (op != null) {
			tmp.add(op);
		}

		CindySocket socket = app.getCollabServer();

		// track selection changes (i.e, figure creation)
		if (!selection.isEmpty()) {
			tmp.add(new AddElementsCommand(app, (ArrayList<PGElement>) selection
					.clone()));

			// The selection is broadcast only when a collaboration server is present.
			if (socket != null)
				socket.broadcastElements(selection);
		}

		if (appUndo != null) {
			tmp.add(appUndo);
		}

		if (!tmp.isEmpty()) {
			push(tmp);
		}

		clearSelection();
	}

	public final boolean undo() {
		return undos.undoInto(redos);
	}

	public final UndoOperation peekUndo() {
		return undos.peek();
	}

	public final boolean redo() {
		return redos.undoInto(undos);
	}

	public final void push(UndoOperation op) {
		// A newly stored entry discards the redo history; an operation rejected by add leaves it
		// intact.
		if (undos.add(op))
			redos.clear();

		/** if we're capturing, reset it NOW */
		if (CinderellaEvent.isCapturing())
			op.reset();
	}

	public final void refresh(ViewPort port) {
		// Entries whose applyTo made them non-undoable are pruned from both stacks.
		undos.applyTo(port);
		redos.applyTo(port);
	}

	public final boolean canUndo() {
		if (!undos.isEmpty())
			return true;
		return false;
	}

	public final boolean canRedo() {
		if (!redos.isEmpty())
			return true;
		return false;
	}

	public final void dump() {
		System.out.println("undos = " + undos);
		System.out.println("redos = " + redos);
	}
}
