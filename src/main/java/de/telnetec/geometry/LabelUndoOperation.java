/*
 * Records an element's name when constructed. execute sets that name back as the label through the
 * owning construction, and duplicate records the element's current name anew.
 */
package de.telnetec.geometry;

public final class LabelUndoOperation extends UndoOperation {

	private String savedText;
	private Construction2 owner;
	private PGElement element;

	public final UndoOperation duplicate() {
		return new LabelUndoOperation(owner, element);
	}

	public final boolean execute() {
		owner.setLabel(element, savedText);
		return true;
	}

	public LabelUndoOperation(Construction2 owner, PGElement owner2) {
		this.owner = owner;
		element = owner2;
		savedText = owner2.name;
	}

}
