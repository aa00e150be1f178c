/*
 * Refresher used by the label-move command: it reruns the element's algorithm, queues the
 * dispatcher and reports true.
 */
package de.telnetec.modes;

import app.ui.Refresher;

import de.telnetec.Application;

final class LabelUndoAction implements Refresher {
	private LabelDragHandler owner;

	LabelUndoAction(LabelDragHandler owner) {
		this.owner = owner;
	}

	@Override
	public final boolean refresh() {
		owner.element.algorithm.update();
		Application.commandQueue.enqueue(owner.construction);
		return true;
	}
}
