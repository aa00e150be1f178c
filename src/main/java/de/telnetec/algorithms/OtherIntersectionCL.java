/*
 * Computes one point from a conic, a line and a reference point. A skew matrix built from the line
 * conjugates the conic matrix, the product is split into two candidate points, and the candidate
 * farther from the reference point goes into the single output point. setElements binds the three
 * input arrays and createElements makes the output point; both must run before updateGeometry.
 * addRelatedElements ties the output to the conic and to the line, and getDescription lists the
 * visible input names.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class OtherIntersectionCL extends Algorithm {
	private Vec candidateA = new Vec(0, 0, 0), candidateB = new Vec(0, 0, 0);

	private ComplexMatrix3 conicMatrix, intersectionMatrix = new ComplexMatrix3(), radicalMatrix = new ComplexMatrix3();

	private Vec lineVec, referencePoint;

	@Override
	public final void updateGeometry() {
		// No preliminary check runs here; the line vector feeds the skew matrix directly on every
		// call.
		this.radicalMatrix.setFromSkew(this.lineVec);
		this.intersectionMatrix.set(this.radicalMatrix).transpose().multiply(this.conicMatrix).multiply(this.radicalMatrix);
		this.intersectionMatrix.sqrt(this.radicalMatrix);
		this.intersectionMatrix.decompose(this.candidateA, this.candidateB);
		// The line's state joins the conic's invalid flag in both normalization checks.
		this.candidateA.normalizeChecked(this.conicMatrix.invalidFlag | this.lineVec.state);
		this.candidateB.normalizeChecked(this.conicMatrix.invalidFlag | this.lineVec.state);
		// The farther candidate wins, e.g. distances 2 and 0.5 write candidateA; on a tie
		// candidateA is written.
		if (this.referencePoint.distance(this.candidateA) < this.referencePoint.distance(this.candidateB)) {
			((PGPoint) this.points[0]).coord.assign(this.candidateB);
		} else {
			((PGPoint) this.points[0]).coord.assign(this.candidateA);
		}
	}

	@Override
	public final void setElements(PGElement[] inputs) {
		super.setElements(inputs);
		// If a cast fails, the exception is printed and the fields after the failing cast keep
		// their earlier values.
		try {
			this.conicMatrix = ((PGConic) this.inputs[0]).conicMatrix;
			this.lineVec = ((PGLine) this.inputs[1]).coord;
			this.referencePoint = ((PGPoint) this.inputs[2]).coord;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		this.points = new PGElement[] { new PGPoint(disp) };
		this.points[0].algorithm = this;
		return this.points;
	}

	/**
	 * Each relation builds its own element from the source's dispatcher and is evaluated once
	 * before it is added.
	 */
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
		// Inputs flagged neverShow are left out, separators go only between shown names, and ¬
		// marks the last input only when it is shown.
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
