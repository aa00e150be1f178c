/*
 * A queued job that passes an element and a target vector to the element's PointSetAlgorithm, then
 * has the owning construction update that algorithm. Elements with other algorithms, locked
 * elements and the element being moved are skipped, and release does nothing.
 */
package de.telnetec.geometry;

import app.ui.Job;

import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.math.Vec;

final class MoveElementOperation extends Job {

	private Construction2 owner;
	private PGElement element;
	private Vec target;

	MoveElementOperation(Construction2 owner, PGElement element, Vec target) {
		this.owner = owner;
		this.element = element;
		this.target = target;
	}

	final public void execute2() {
		if (element.algorithm instanceof PointSetAlgorithm) {
			PointSetAlgorithm psa = (PointSetAlgorithm) element.algorithm;
			// fixed elements and the element currently being dragged are left alone
			if (element.appearance.locked || element == owner.movingElement) return;
			psa.addElement(element, target);
			owner.updateAlgorithm(psa);
		}
	}

	public void release() {}
}
