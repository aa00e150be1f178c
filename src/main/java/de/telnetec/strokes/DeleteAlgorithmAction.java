/*
 * Refresher handed to the MoveAction that DragHandler builds for each drag. When refreshed, it
 * updates the dependents of the dragged element's point-set algorithm, recomputes and refreshes
 * views around a dependents refresh, then enqueues the dispatcher on the command queue.
 */
package de.telnetec.strokes;

import app.ui.Refresher;

import de.telnetec.Application;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.geometry.PGElement;

final class DeleteAlgorithmAction implements Refresher {

	private PGElement element;
	private DragHandler handler;

	DeleteAlgorithmAction(DragHandler handler, PGElement element) {
		this.handler = handler;
		this.element = element;
	}

	@Override
	public final boolean refresh() {
		// Elements whose algorithm is not a PointSetAlgorithm are left alone, but refresh still
		// returns true.
		if (element.algorithm instanceof PointSetAlgorithm) {
			handler.view.construction
					.updateDependents((PointSetAlgorithm) element.algorithm);
			handler.view.ports.refreshViews();
			handler.view.construction.recomputeAll();
			handler.view.construction.refreshDependents();
			handler.view.construction.recomputeAll();
			handler.view.ports.refreshViews();

			Application.commandQueue.enqueue(handler.view);
		}

		return true;
	}

}
