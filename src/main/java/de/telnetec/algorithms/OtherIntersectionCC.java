/*
 * Computes one point from two conics and a reference point. The two conic matrices are combined
 * into a vector, a skew matrix built from that vector conjugates the first conic, and the product
 * is split into two candidate points. Whichever candidate lies farther from the reference point is
 * written into the single output point. setElements binds the three input arrays and
 * createElements makes the output point; both must run before updateGeometry. addRelatedElements
 * ties the output to each conic, and getDescription lists the visible input names.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class OtherIntersectionCC extends Algorithm {
	/**
	 * Filled by decompose on each update and reused across calls; both are zeroed when the
	 * combined vector fails its check.
	 */
	private Vec candidateA = new Vec(0, 0, 0), candidateB = new Vec(0, 0, 0);

	/**
	 * Bound by setElements to the matrices of inputs[0] and inputs[1] by reference, so each update
	 * reads the conics' current values.
	 */
	private ComplexMatrix3 conicMatrix, secondConicMatrix;

	private Vec referencePoint;

	private ComplexMatrix3 intersectionMatrix = new ComplexMatrix3(), radicalMatrix = new ComplexMatrix3();

	private Vec radicalVecA = new Vec(0, 0, 0), radicalVecB = new Vec(0, 0, 0);

	private Complex root = new Complex();

	@Override
	public final void updateGeometry() {
		// radicalVecB becomes entry 00 of the second matrix times column 2 of the first, minus
		// entry 00 of the first times column 2 of the second.
		root.setFromEntry00(secondConicMatrix);
		radicalVecB.setFromColumn2(conicMatrix).multiplyByComplex(root);
		root.setFromEntry00(conicMatrix);
		radicalVecA.setFromColumn2(secondConicMatrix).multiplyByComplex(root);
		radicalVecB.subtract(radicalVecA);
		// Only the z parts are halved; x and y keep their full weight.
		radicalVecB.realZ *= 0.5f;
		radicalVecB.imagZ *= 0.5f;
		// When this check fails, with either conic's invalid flag fed in, the candidates are
		// cleared and points[0] keeps its previous coordinates.
		if (radicalVecB.normalizeChecked(conicMatrix.invalidFlag | secondConicMatrix.invalidFlag)) {
			radicalMatrix.setFromSkew(radicalVecB);
			intersectionMatrix.set(radicalMatrix).transpose().multiply(conicMatrix).multiply(radicalMatrix);
			intersectionMatrix.sqrt(radicalMatrix);
			intersectionMatrix.decompose(candidateA, candidateB);
			candidateA.normalizeChecked(conicMatrix.invalidFlag | secondConicMatrix.invalidFlag);
			candidateB.normalizeChecked(conicMatrix.invalidFlag | secondConicMatrix.invalidFlag);
			// The nearer candidate is skipped and the other one is output, e.g. distances 1 and 3
			// output candidateB; equal distances output candidateA.
			if (referencePoint.distance(candidateA) < referencePoint.distance(candidateB)) {
				((PGPoint) points[0]).coord.assign(candidateB);
				return;
			}
			((PGPoint) points[0]).coord.assign(candidateA);
			return;
		}
		candidateA.setZero();
		candidateB.setZero();
	}

	@Override
	public final void setElements(PGElement[] inputs) {
		super.setElements(inputs);
		this.conicMatrix = ((PGConic) this.inputs[0]).conicMatrix;
		this.secondConicMatrix = ((PGConic) this.inputs[1]).conicMatrix;
		this.referencePoint = ((PGPoint) this.inputs[2]).coord;
	}

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		this.points = new PGElement[] { new PGPoint(disp) };
		this.points[0].algorithm = this;
		return this.points;
	}

	@Override
	public final void addRelatedElements(Vector<TwoElementAlgorithm> rels, PGElement source) {
		TwoElementAlgorithm l1;
		(l1 = new IncidenceTest()).setElements(new PGElement[] { this.inputs[0], this.points[0] });
		l1.createElements(source.dispatcher);
		l1.updateGeometry();
		rels.addElement(l1);
		TwoElementAlgorithm l2;
		(l2 = new IncidenceTest()).setElements(new PGElement[] { this.inputs[1], this.points[0] });
		l2.createElements(source.dispatcher);
		l2.updateGeometry();
		rels.addElement(l2);
	}

	@Override
	public final String getDescription(ExpressionFormatter f) {
		StringBuilder str = new StringBuilder();
		boolean addSemicolon = false;
		// Hidden inputs are skipped, and only the last input gets the ¬ mark, so shown inputs c1,
		// c2, P give "c1;c2;¬P"; a hidden last input leaves no mark.
		for (int i = 0; i < this.inputs.length; i++) {
			if (!this.inputs[i].neverShow) {
				if (addSemicolon)
					str.append(";");
				addSemicolon = true;
				if (i == this.inputs.length - 1)
					str.append("\u00ac");
				str.append(this.inputs[i].getNameOrDefault());
			}
		}
		return str.toString();
	}
}
