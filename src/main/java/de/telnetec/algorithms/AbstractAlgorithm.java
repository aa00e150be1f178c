/*
 * Recomputes startA and startB: a skew matrix built from direction conjugates origin as
 * Bᵀ·origin·B, then sqrt and decompose split the result, and both parts are normalized with
 * origin's and direction's flags combined.
 */
package de.telnetec.algorithms;

import de.telnetec.math.Vec;

public abstract class AbstractAlgorithm extends Tracing2Algorithm {
	protected de.telnetec.math.ComplexMatrix3 origin;
	protected Vec direction;

	private de.telnetec.math.ComplexMatrix3 tempA = new de.telnetec.math.ComplexMatrix3(), tempB = new de.telnetec.math.ComplexMatrix3();

	@Override
	public void updateGeometry() {
		tempB.setFromSkew(direction);
		tempA.set(tempB).transpose().multiply(origin).multiply(tempB);
		tempA.sqrt(tempB);
		tempA.decompose(startA, startB);
		startA.normalizeChecked(origin.invalidFlag | direction.state);
		startB.normalizeChecked(origin.invalidFlag | direction.state);
	}
}
