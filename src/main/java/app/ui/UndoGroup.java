/*
 * A list of undo operations that behaves as one operation: executing it runs and removes its
 * members from last to first, then calls the optional Refresher. Two groups serve as the undo and
 * redo stacks, and undoInto moves an operation from one to the other by running it and keeping its
 * duplicate.
 */
package app.ui;

import de.telnetec.geometry.UndoOperation;
import de.telnetec.ports.ViewPort;

import java.util.Vector;

public final class UndoGroup extends UndoOperation {
	// may hold undo-operations and redo-operations
	private Vector elements = new Vector();

	private Refresher refresher;

	private String name;
	
	public final UndoOperation peek() {
		if (elements.isEmpty())
			return null;

		return (UndoOperation) elements.lastElement();
	}

	public UndoGroup() {
		this("List");
	}

	public UndoGroup(String name) {
		this.name = name;
	}

	public UndoGroup(String name, Refresher refresher) {
		this(name);
		this.refresher = refresher;
	}

	public final void clear() {
		elements.removeAllElements();
	}

	public final boolean isEmpty() {
		return elements.isEmpty();
	}

	/**
	 * undo an entry of this undo group and put its duplicate into the other
	 * one. returns if an operation could be undone.
	 */
	public final boolean undoInto(UndoGroup other) {
		// The duplicate is taken before execute runs; an operation whose execute returns false is
		// dropped, and the next older one is tried.
		while (!elements.isEmpty()) {
			UndoOperation op = (UndoOperation) elements.lastElement();

			UndoOperation redo = op.duplicate();
			elements.removeElement(op);

			if (op.execute()) {
				logger.debug("success in undoing " + op);
				other.elements.addElement(redo);

				redo.reset();
				return true;
			}
		}
		return false;
	}

	/** executing a whole group of undo operations */
	@Override
	public final boolean execute() {
		for (int i = elements.size() - 1; i >= 0; i--) {
			UndoOperation op = (UndoOperation) elements.lastElement();
			elements.removeElement(op);

			op.execute();
		}
		// The refresher's result is ignored, and this method returns true in every case.
		if (refresher != null)
			refresher.refresh();
		
		return true;
	}

	@Override
	public final boolean isUndoable() {
		if (super.isUndoable() && !elements.isEmpty())
			return true;
		else
			return false;
	}

	/**
	 * Null and non-undoable operations are rejected, so callers can use the result to know whether
	 * anything was stored.
	 */
	public final boolean add(UndoOperation op) {
		if (op != null && op.isUndoable()) {
			elements.addElement(op);
			return true;
		}
		return false;
	}

	@Override
	public final UndoOperation duplicate() {
		// For members [a, b] the copy holds [b', a'], so executing the copy runs a' then b', the
		// reverse of the original's b then a.
		UndoGroup d = new UndoGroup(this.name);
		// the duplicates are added in reverse order
		for (int i = elements.size() - 1; i >= 0; i--) {
			UndoOperation op = (UndoOperation) elements.elementAt(i);
			UndoOperation clone = op.duplicate();
			if (clone != null)
				d.elements.addElement(clone);
		}
		d.refresher = refresher;
		return d;
	}

	@Override
	public final boolean canMerge(UndoOperation x) {
		if (!(x instanceof UndoGroup))
			return false;

		UndoGroup group = (UndoGroup) x;

		Vector v = group.elements;
		int size;
		// Groups merge only with equal size and when each member can merge with the one at the
		// same position.
		if ((size = v.size()) != elements.size())
			return false;

		for (int i = 0; i < size; i++) {
			UndoOperation op1 = (UndoOperation) elements.elementAt(i);
			UndoOperation op2 = (UndoOperation) v.elementAt(i);
			if (!op1.canMerge(op2))
				return false;
		}
		return true;
	}

	@Override
	public final void applyTo(ViewPort port) {
		for (int i = 0; i < elements.size(); i++) {
			UndoOperation op = (UndoOperation) elements.elementAt(i);
			op.applyTo(port);
			// Members that became non-undoable are removed, and i is stepped back because the
			// later ones shift down.
			if (!op.isUndoable()) {
				elements.removeElement(op);
				i--;
			}
		}
	}
	
	@Override
	public final void reset() {
		for(int i =0; i < elements.size(); i++) {
			UndoOperation op = (UndoOperation) elements.elementAt(i);
			op.reset();
		}
	}

	@Override
	public final String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(name);
		buf.append("=<");
		for (int i = 0; i < elements.size(); i++) {
			if (i != 0)
				buf.append(",");
			buf.append(elements.elementAt(i));
		}
		buf.append(">");
		return buf.toString();
	}
}
