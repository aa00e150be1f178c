package de.telnetec.api.visage;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.api.AlgorithmHook;

import java.util.Collection;
import java.util.Iterator;

/**
 * Algorithm hook for update of animated objects.
 *  The method {@link #elementsAdded(Collection, Collection, Collection)} updates
 *  the queued steps of the AnimatedAlgorithm.
 */
final class AnimatedAlgorithmHook extends AlgorithmHook {

	private AnimatedAlgorithm algorithm;
	
	AnimatedAlgorithmHook (AnimatedAlgorithm algo) {
		algorithm = algo;
	}
	
	/**
	 * Iterates over the whole list of added animation steps,
	 * so the visual representation is updated to the current state.
	 */
	@Override
	public final void elementsAdded (
		Collection added, 
		Collection algorithmParents, 
		Collection geometryParents) {
		Algorithm2 step;
		// Whenever elements are added, every pending step has updateGeometry called in queue
		// order; each entry must be an Algorithm2 or the cast throws.
		for (Iterator it = algorithm.pendingSteps.iterator(); it.hasNext(); (step = (Algorithm2) it.next()).updateGeometry());
	}
	
}
