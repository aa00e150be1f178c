/*
 * Places a point on an arc given by an ArrowConic, steered by two complex weights arcA and arcB.
 * updateGeometry weights the arc's stored points by these, crosses the result with a fixed axis
 * vector, conjugates the conic matrix by that direction and reads the output point from the
 * product. A drag runs addElement to pick a start point from a click, then updateEndpoints to save
 * the current weights and set target weights, then setOffset or moveToTarget to move the live
 * weights. useJitterTarget makes the target a small nudge of the current weights. The live weights
 * are registered for undo and saved and restored as the two extra arguments.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

@Load
public class PointOnArc extends Algorithm implements PointSetAlgorithm {
	/**
	 * startVec and endVec receive the two vectors from addElement and are reused as scratch by
	 * getDescription; startPoint is the chosen start; tangentDir is the direction the conic is
	 * conjugated by.
	 */
	private Vec startVec, endVec, startPoint, tangentDir;

	/**
	 * Rebound in setElements to the conic's own vectors, with centerB taking pointC and centerC
	 * taking pointB.
	 */
	private Vec centerA, centerB, centerC;

	private Vec tangent, base;

	/**
	 * savedA and savedB hold the weights at the start of a drag, dispA and dispB the targets that
	 * setOffset blends towards.
	 */
	private Complex savedA, savedB, dispA, dispB;

	private ComplexMatrix3 conicMatrix;

	private ComplexMatrix3 solution;

	private Vec axis;

	private Vec pointVec;

	/**
	 * arcA and arcB are the live weights that define the point; scratchA and scratchB are
	 * temporaries shared by several methods.
	 */
	private Complex arcA, arcB, scratchA, scratchB;

	/**
	 * Set by useJitterTarget and cleared by addElement; picks the branch updateEndpoints takes.
	 */
	private boolean dragged;

	public PointOnArc() {
		this.startVec = new Vec(0, 0, 0);
		this.endVec = new Vec(0, 0, 0);
		this.startPoint = new Vec(0, 0, 0);
		this.tangentDir = new Vec(0, 0, 0);
		// allocated without being kept
		new Complex();
		new Complex();
		this.savedA = new Complex();
		this.dispA = new Complex();
		this.savedB = new Complex();
		this.dispB = new Complex();
		// allocated without being kept
		new Vec(0, 0, 0);
		new Vec(0, 0, 0);
		new Vec(0, 0, 0);
		this.tangent = new Vec(0, 0, 0);
		this.base = new Vec(0, 0, 0);
		this.solution = new ComplexMatrix3();
		this.arcA = new Complex();
		this.arcB = new Complex();
		this.scratchA = new Complex();
		this.scratchB = new Complex();
		// Fixed vector used as the third argument of every triple product and never reassigned.
		this.axis = new Vec(0.0, 1.0, -1.0, 0.0, 0.0, 0.0);
		this.centerA = new Vec(0, 0, 0);
		this.centerB = new Vec(0, 0, 0);
		this.centerC = new Vec(0, 0, 0);
	}

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		this.points = new PGElement[] { new PGPoint(disp) };
		this.pointVec = ((PGPoint) this.points[0]).coord;
		this.points[0].algorithm = this;
		return this.points;
	}

	@Override
	public final void setElements(PGElement[] inputs) {
		super.setElements(inputs);
		this.conicMatrix = ((PGConic) this.inputs[0]).conicMatrix;
		this.centerA = ((ArrowConic) this.inputs[0]).pointA;
		this.centerB = ((ArrowConic) this.inputs[0]).pointC;
		this.centerC = ((ArrowConic) this.inputs[0]).pointB;
	}

	@Override
	public final void updateGeometry() {
		// tangent becomes [centerA, centerC, axis]·arcB·centerB minus [centerB, centerC,
		// axis]·arcA·centerA, where [..] is setTripleProduct.
		this.scratchA.setTripleProduct(this.centerA, this.centerC, this.axis);
		this.scratchA.multiply(this.arcB);
		this.tangent.assign(this.centerB);
		this.tangent.multiplyByComplex(this.scratchA);
		this.scratchA.setTripleProduct(this.centerB, this.centerC, this.axis);
		this.scratchA.multiply(this.arcA);
		this.base.assign(this.centerA);
		this.base.multiplyByComplex(this.scratchA);
		this.tangent.subtract(this.base);
		// Crossing with the fixed axis turns the weighted combination into the direction the conic
		// matrix is conjugated by.
		this.tangentDir.setCrossProduct(this.tangent, this.axis);
		this.solution.conjugateBy(this.conicMatrix, this.tangentDir);
		// x comes from entry 00, y from entry 11 multiplied by −i (real part from the imaginary,
		// imaginary from the negated real), and z from twice entry 02.
		this.pointVec.realX = this.solution.re00;
		this.pointVec.imagX = this.solution.im00;
		this.pointVec.realY = this.solution.im11;
		this.pointVec.imagY = -this.solution.re11;
		this.pointVec.realZ = this.solution.re02 * 2.0D;
		this.pointVec.imagZ = this.solution.im02 * 2.0D;
		this.pointVec.normalizeLargest();
	}

	@Override
	public final void setOffset(Complex progress) {
		// progress blends from the saved weights to the target weights. moveToTarget jumps straight
		// to the target.
		this.arcA.setLerp(this.savedA, this.dispA, progress);
		this.arcB.setLerp(this.savedB, this.dispB, progress);
	}

	@Override
	public final void moveToTarget() {
		this.arcA.assign(this.dispA);
		this.arcB.assign(this.dispB);
	}

	@Override
	public final void addElement(PGElement element, Vec point) {
		point.transformWithBasis(this.conicMatrix, this.startVec, this.endVec);
		// Only the real parts of these complex distances are compared; on a tie endVec is picked.
		Construction3.EUCLIDEAN.squaredDistance(point, this.startVec, this.scratchA);
		Construction3.EUCLIDEAN.squaredDistance(point, this.endVec, this.scratchB);
		// Starts from whichever of startVec or endVec the solver scores lower against the clicked
		// point. Clearing dragged makes updateEndpoints derive fresh weights from it.
		this.startPoint.assign((this.scratchA.re < this.scratchB.re) ? this.startVec : this.endVec);
		this.dragged = false;
	}

	@Override
	public final void updateEndpoints() {
		// The current weights are saved first so that setOffset blends from them and the failure
		// case below can fall back to them.
		this.savedA.assign(this.arcA);
		this.savedB.assign(this.arcB);
		// After useJitterTarget the target is the current weights nudged by 0.02, not weights
		// derived from startPoint.
		if (this.dragged) {
			this.dispA.assign(this.savedA).jitter(0.02D);
			this.dispB.assign(this.savedB).jitter(0.02D);
		} else {
			// Fresh weights: arcA = [centerA, centerC, axis]·[centerB, startPoint, axis] and arcB
			// = [centerA, startPoint, axis]·[centerB, centerC, axis].
			this.arcA.setTripleProduct(this.centerA, this.centerC, this.axis);
			this.scratchA.setTripleProduct(this.centerB, this.startPoint, this.axis);
			this.arcA.multiply(this.scratchA);
			this.arcB.setTripleProduct(this.centerA, this.startPoint, this.axis);
			this.scratchA.setTripleProduct(this.centerB, this.centerC, this.axis);
			this.arcB.multiply(this.scratchA);
			// One weight is rescaled to exactly 1, dividing by arcA unless it is near zero, else
			// by arcB: arcA = 2, arcB = 6 give 1 and 3.
			if (!this.arcA.isNearZero()) {
				this.arcB.dividedBy(this.arcA);
				this.arcA.setReal(1.0D);
			} else {
				this.arcA.dividedBy(this.arcB);
				this.arcB.setReal(1.0D);
			}
			// Divides both weights by their joint length, signed by arcA's real part so that this
			// part ends non-negative; 1 and 3 give f = √10 and about 0.316 and 0.949.
			double f = Math.sqrt(this.arcA.re * this.arcA.re + this.arcA.im * this.arcA.im + this.arcB.re * this.arcB.re + this.arcB.im * this.arcB.im) * ((this.arcA.re > 0.0D) ? 1 : -1);
			this.arcA.divideByReal(f);
			this.arcB.divideByReal(f);
			// Real parts of opposite sign are replaced by a one-hot pair for whichever of centerA
			// or centerB is nearer the start point by real squared distance; a tie selects
			// centerB.
			if (this.arcA.re * this.arcB.re < 0.0D) {
				Construction3.EUCLIDEAN.squaredDistance(this.startPoint, this.centerA, this.scratchA);
				Construction3.EUCLIDEAN.squaredDistance(this.startPoint, this.centerB, this.scratchB);
				if (this.scratchA.re < this.scratchB.re) {
					this.arcA.setReal(1.0D);
					this.arcB.setReal(0.0D);
				} else {
					this.arcA.setReal(0.0D);
					this.arcB.setReal(1.0D);
				}
			}
			this.dispA.assign(this.arcA);
			this.dispB.assign(this.arcB);
		}
		// A nonzero state on startPoint discards the computed target, so blending keeps the
		// weights at their saved values.
		if (this.startPoint.state != 0) {
			this.dispA.assign(this.savedA);
			this.dispB.assign(this.savedB);
		}
	}

	@Override
	public final void useJitterTarget() {
		this.dragged = true;
	}

	@Override
	public final void addToContext(TypeSevenElement context, DefaultUndoOperation uop) {
		super.addToContext(context, uop);
		// The live weights, not the saved or target copies, are registered, and removeFromContext
		// drops exactly these two.
		context.add(this.arcA);
		context.add(this.arcB);
		uop.add(this.arcA);
		uop.add(this.arcB);
	}

	@Override
	public final void removeFromContext(TypeSevenElement context, DefaultUndoOperation uop) {
		super.removeFromContext(context, uop);
		context.remove(this.arcA);
		context.remove(this.arcB);
		uop.remove(this.arcA);
		uop.remove(this.arcB);
	}

	@Override
	public final int getExtraArgCount() {
		// Matches the two values collectArguments emits and storeExtras reads, in the order arcA,
		// arcB.
		return 2;
	}

	@Override
	public final void storeExtras(Vector extra) {
		// setElements must already have run, since inputs[0] supplies the dispatcher and the conic
		// vectors that updateGeometry reads.
		this.arcA.assign((Complex) extra.elementAt(0));
		this.arcB.assign((Complex) extra.elementAt(1));
		createElements(this.inputs[0].dispatcher);
		updateGeometry();
	}

	@Override
	public final void collectArguments(Collection<Object> args) {
		args.add(this.arcA);
		args.add(this.arcB);
	}

	@Override
	public final void addRelatedElements(Vector<TwoElementAlgorithm> rels, PGElement source) {
		TwoElementAlgorithm l1;
		(l1 = new IncidenceTest()).setElements(new PGElement[] { this.inputs[0], this.points[0] });
		l1.createElements(source.dispatcher);
		l1.updateGeometry();
		rels.addElement(l1);
	}

	@Override
	public final String getDescription(ExpressionFormatter f) {
		StringBuffer sb = new StringBuffer();
		sb.append(super.getDescription(f));
		sb.append(";");
		// startVec is overwritten here as scratch; addElement recomputes it before the next drag.
		this.startVec.setFromMatrixChecked(this.conicMatrix).normalizeZ();
		this.endVec.assign(this.pointVec).normalizeZ();
		// The angle runs from the conic-derived vector to the output point with y flipped, e.g.
		// (0, 0) to (1, −1) gives atan2(1, 1) = π/4.
		this.scratchA.setReal(Math.atan2(this.startVec.realY - this.endVec.realY, -this.startVec.realX + this.endVec.realX));
		// A null formatter falls back to the shared ExpressionFormatter.instance.
		if (f != null) {
			f.appendAngle(sb, this.scratchA);
		} else {
			ExpressionFormatter.instance.appendAngle(sb, this.scratchA);
		}
		return sb.toString();
	}

	@Override
	public final boolean accepts(Algorithm2 other) {
		// Only a PointOnArc on the same conic is accepted.
		if (other instanceof PointOnArc && other.getInputs()[0] == this.inputs[0]) {
			return true;
		}
		return false;
	}
}
