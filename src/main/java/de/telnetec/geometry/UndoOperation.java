package de.telnetec.geometry;

import de.telnetec.ports.ViewPort;

import org.apache.log4j.Logger;

/**
 * Base class for operations kept on the undo stack.
 */

public abstract class UndoOperation {

	/**
	 * Each operation instance holds its own reference to the shared "cinderella.undo" logger.
	 */
	protected Logger logger = Logger.getLogger("cinderella.undo");

	/** performs the operation */
	public abstract boolean execute();

	/** returns a fresh copy of this operation */
	public abstract UndoOperation duplicate();

	public String toString() { return "Operation"; }

	/**
	 * Defaults: every operation is undoable and never merges with another; subclasses override
	 * either rule.
	 */
	public boolean isUndoable() { return true; }

	public boolean canMerge(UndoOperation probe) { return false; }

	public void applyTo(ViewPort viewPort) {}

	public void reset() {}
}
