/*
 * Refresher attached to a MoveAction. For an element computed by a PointSetAlgorithm, it updates
 * that algorithm's dependents, recomputes the whole construction, its loci and its texts, and
 * revalidates the views both before and after. It then renders, refreshes the animator if it is
 * idle and queues the dispatcher. Other elements are left untouched; the result is always true.
 */
package de.telnetec.modes;

import app.ui.Refresher;

import de.telnetec.Application;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.geometry.PGElement;

final class MoveFinishAction implements Refresher {
	private PGElement element;
	private MoveDragHandler owner;

	MoveFinishAction(MoveDragHandler owner, PGElement element) {
		this.owner = owner;
		this.element = element;
	}

	@Override
	public final boolean refresh() {
		// Only elements whose algorithm is a PointSetAlgorithm are refreshed here.
		if (element.algorithm instanceof PointSetAlgorithm) {
			owner.construction.construction.updateDependents((PointSetAlgorithm) element.algorithm);
			owner.construction.ports.revalidateViews();
			owner.construction.construction.recomputeAll();
			owner.construction.construction.updateAllLoci();
			owner.construction.construction.updateTexts();
			owner.construction.ports.revalidateViews();
			owner.construction.render(3);
			if (owner.construction.animator != null) {
				if (!owner.construction.animator.animRunning.value)
					owner.construction.animator.refresh();
			}
			Application.commandQueue.enqueue(owner.construction);
		}
		return true;
	}
}
