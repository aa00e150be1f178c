/*
 * A StepHistory subclass constructed with the fixed argument 1.
 */
package de.telnetec.geometry;

public final class DefaultUndoOperation extends StepHistory {

	public DefaultUndoOperation() {
		super(1);
	}

}
