/*
 * Removes each pending element from the document's ports and construction, and drops its algorithm
 * from the pending steps.
 */
package de.telnetec.api.visage;

import app.ui.BaseJob;

import de.telnetec.geometry.PGElement;

/**
 * Removes all elements created by the algorithm.
 */
final class ElementRemovalTask extends BaseJob {

	private AnimatedAlgorithm algorithm;
	
	ElementRemovalTask (AnimatedAlgorithm algo) {
		algorithm = algo;
	}
	
	@Override
	public final void execute2 () {
		for (PGElement element : algorithm.pendingElements) {			
			algorithm.document.ports.removeElement(element);
			algorithm.document.construction.removeElement(element, algorithm.document);
			algorithm.pendingSteps.remove(element.algorithm);
		}
		// Cleared after the loop, because removing from the Vector inside the for-each would throw
		// ConcurrentModificationException.
		algorithm.pendingElements.removeAllElements();
	}

}
