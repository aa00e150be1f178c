/*
 * Places a point on a conic through a stored vector, resultPoint, and produces a second output
 * point for the angle description. updateGeometry picks a vector conicVec from the transform or
 * the conic, crosses it with resultPoint into the inherited direction and then runs the parent
 * update. A drag runs addElement, then updateEndpoints to bound the move using conicVec, the start
 * point and the z unit vector, then setOffset or moveToTarget. resultPoint is saved and restored
 * as the single extra argument. angleOf and placeOnCircle map between a coordinate and an angle
 * about the Circular transform's point, and the shared inspector list exposes that angle as
 * attribute 110.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.ScriptMagicAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

@Load
public class PointOnCircle extends AbstractAlgorithm implements PointSetAlgorithm {
	/**
	 * Its coordinates form the drag base; set by addElement, or to points[0] by useJitterTarget.
	 */
	private PGPoint throughPoint;

	/**
	 * dragBase and dragTarget bound each drag for setOffset; startPoint is the point from
	 * addElement; dirA and dirB are scratch for angleOf and getDescription.
	 */
	private Vec dragBase, dragTarget, startPoint, dirA = new Vec(0, 0, 0), dirB = new Vec(0, 0, 0);

	private Complex angleValue;

	private PGConic circle;

	private boolean draggingInit;

	/**
	 * Public scratch vector overwritten by updateGeometry, angleOf, placeOnCircle and
	 * updateEndpoints.
	 */
	public Vec conicVec;

	/**
	 * resultPoint is the persistent state saved as the extra argument; normal starts as new Vec(1,
	 * 0, 1) until updateEndpoints replaces it with Vec.unitZ.
	 */
	private Vec resultPoint, normal;

	/**
	 * Shared by every instance and filled once in the static block with the single angle
	 * attribute.
	 */
	private static Vector<Attribute> inspectorList;

	private static Attribute angleInspector;

	public PointOnCircle() {
		// allocated without being kept
		new Vec(0, 0, 0);
		this.dragBase = new Vec(0, 0, 0);
		this.dragTarget = new Vec(0, 0, 0);
		this.startPoint = new Vec(0, 0, 0);
		this.angleValue = new Complex();
		this.conicVec = new Vec(0, 0, 0);
		this.resultPoint = new Vec(0, 0, 0);
		this.normal = new Vec(1, 0, 1);
		this.direction = new Vec(0, 0, 0);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return inspectorList;
	}

	@Override
	public final Object getAttributeValue(Attribute n) {
		try {
			switch (n.getId()) {
			// Only attribute 110 under a Circular transform has a value; the radian angle is shown
			// in degrees, so π/2 becomes 90 before formatting and the ° sign.
			case 110:
				if (this.transform instanceof Circular) {
					Complex deg = angleOf(((PGPoint) this.points[0]).coord);
					return Complex.formatWith(deg.re * 180.0D / Math.PI, deg.im * 180.0D / Math.PI, ExpressionFormatter.decimalFormats[2]).concat("\u00b0");
				}
				break;
			}
			throw new UnsupportedAttributeException(this, n, null);
		} catch (Throwable thrown) {
			// Any failure, including the unsupported-attribute exception, is rethrown unchecked.
			throw rethrow(thrown);
		}
	}

	public final Complex angleOf(Vec p) {
		Complex deg = new Complex();
		// p is scaled to z = 1 and crossed with the transform's point for the conic, also scaled
		// to z = 1, before y is negated.
		this.dirA.assign(p).normalizeZ();
		((Circular) this.transform).pointOf(this.origin, this.conicVec);
		this.conicVec.normalizeZ();
		this.dirA.crossWith(this.conicVec).negateY();
		// atan2 takes x first, then the angle is wrapped into [0, 2π) and mirrored: a raw −π/2
		// becomes 3π/2 and then π/2, and a raw 0 would give 2π, which is reset to 0.
		double angle = Math.atan2(this.dirA.realX, this.dirA.realY);
		if (angle < 0.0D)
			angle += Math.PI * 2;
		angle = Math.PI * 2 - angle;
		if (angle == Math.PI * 2)
			angle = 0.0D;
		deg.setReal(angle);
		deg.setExact(3);
		return deg;
	}

	public final void placeOnCircle(Complex angle, Vec pointVec) {
		((Circular) this.transform).pointOf(this.origin, this.conicVec);
		this.conicVec.normalizeZ();
		Complex xCos = new Complex(), xSin = new Complex();
		xSin.setSin(angle);
		xCos.setCos(angle).negate();
		// Offsets conicVec, with z scaled to 1, by (−cos a, sin a): a point on the line through
		// the centre at angle a, which the drag
		// follows.
		pointVec.setComponents(this.conicVec.realX + xCos.re, this.conicVec.imagX + xCos.im, this.conicVec.realY + xSin.re, this.conicVec.imagY + xSin.im, this.conicVec.realZ, this.conicVec.imagZ);
	}

	@Override
	public final PGElement[] createElements(Dispatcher disp) {
		// points[0] is the one tested, placed and measured against points[1] in getDescription.
		this.points = new PGElement[] { new PGPoint(disp), new PGPoint(disp) };
		this.points[0].algorithm = this;
		this.points[1].algorithm = this;
		return this.points;
	}

	@Override
	public final void setElements(PGElement[] inputs) {
		super.setElements(inputs);
		// origin is the inherited field that Circular.pointOf reads; it aliases the conic's
		// matrix.
		this.origin = ((PGConic) this.inputs[0]).conicMatrix;
		this.circle = (PGConic) this.inputs[0];
	}

	@Override
	public final void updateGeometry() {
		// Three sources for conicVec: the Circular transform's point for a non-parabolic conic,
		// the z unit vector when the conic's matrix equals the transform's, otherwise the conic's
		// own projectToVec.
		if (this.transform instanceof Circular && !this.circle.parabolic) {
			((Circular) this.transform).pointOf(this.origin, this.conicVec);
		} else if (this.circle.conicMatrix.equalsMatrix(this.transform.matrix)) {
			this.conicVec.assign(Vec.unitZ);
		} else {
			this.circle.projectToVec(this.conicVec);
		}
		this.conicVec.normalizeLargest();
		// direction must be ready before super.updateGeometry, which runs last.
		this.direction.setCrossProduct(this.conicVec, this.resultPoint);
		this.direction.normalizeLargest();
		super.updateGeometry();
	}

	@Override
	public final void setOffset(Complex progress) {
		// Blends between the two drag bounds by the complex progress, then rescales the result.
		this.resultPoint.interpolateComplex(this.dragBase, this.dragTarget, progress);
		this.resultPoint.normalizeLargest();
	}

	@Override
	public final void moveToTarget() {
		this.resultPoint.assign(this.dragTarget);
	}

	@Override
	public final void addElement(PGElement element, Vec point) {
		this.throughPoint = (PGPoint) element;
		this.startPoint.assign(point);
		this.draggingInit = false;
	}

	@Override
	public final void updateEndpoints() {
		// normal now refers to the shared Vec.unitZ object itself; it is only read afterwards.
		this.normal = Vec.unitZ;
		this.circle.projectToVec(this.conicVec);
		// dragBase joins conicVec with throughPoint and then crosses the result with the z unit
		// vector.
		this.dragBase.setCrossProduct(this.conicVec, this.throughPoint.coord).crossWith(this.normal).normalizeLargest();
		// After useJitterTarget, throughPoint is points[0] and the target is the base nudged by 0.02.
		if (this.draggingInit) {
			this.dragTarget.assign(this.dragBase).jitter(0.02D);
		} else {
			// The fresh target uses the start point from addElement in place of throughPoint.
			this.dragTarget.setCrossProduct(this.conicVec, this.startPoint).crossWith(this.normal).normalizeLargest();
		}
		// A nonzero state on the target falls back to the base, so the move stays where it began.
		if (this.dragTarget.state != 0)
			this.dragTarget.assign(this.dragBase);
	}

	@Override
	public final void useJitterTarget() {
		this.throughPoint = (PGPoint) this.points[0];
		this.draggingInit = true;
	}

	@Override
	public final void addToContext(TypeSevenElement context, DefaultUndoOperation uop) {
		super.addToContext(context, uop);
		context.add(this.resultPoint);
		uop.add(this.resultPoint);
	}

	@Override
	public final void removeFromContext(TypeSevenElement context, DefaultUndoOperation uop) {
		super.removeFromContext(context, uop);
		context.remove(this.resultPoint);
		uop.remove(this.resultPoint);
	}

	@Override
	public final int getExtraArgCount() {
		return 1;
	}

	@Override
	public final void storeExtras(Vector extra) {
		// Creates outputs only when missing, then runs a full drag cycle with points[0], so
		// resultPoint ends as the target recomputed from itself.
		this.resultPoint.assign((Vec) extra.elementAt(0));
		if (this.points == null)
			createElements(this.circle.dispatcher);
		addElement(this.points[0], this.resultPoint);
		updateEndpoints();
		moveToTarget();
	}

	@Override
	public final void collectArguments(Collection<Object> args) {
		args.add(this.resultPoint);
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
		this.dirA.assign(((PGPoint) this.points[0]).coord).normalizeZ();
		this.dirB.assign(((PGPoint) this.points[1]).coord).normalizeZ();
		// Measures from points[0] to points[1] with y flipped: (0, 0) to (1, 1) gives atan2(−1, 1)
		// = −π/4.
		this.angleValue.setReal(Math.atan2(this.dirA.realY - this.dirB.realY, -this.dirA.realX + this.dirB.realX));
		if (f != null) {
			f.appendAngle(sb, this.angleValue);
		} else {
			ExpressionFormatter.instance.appendAngle(sb, this.angleValue);
		}
		return sb.toString();
	}

	@Override
	public final boolean accepts(Algorithm2 other) {
		// The other algorithm must share the same conic input object, compared by reference.
		if (other instanceof PointOnCircle && other.getInputs()[0] == this.inputs[0]) {
			return true;
		}
		return false;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// No value is ever returned; the return type lets getAttributeValue write throw
		// rethrow(...) so that the compiler treats that branch as ended.
		throw (T) thrown;
	}

	static {
		(PointOnCircle.inspectorList = new Vector<Attribute>()).add(PointOnCircle.angleInspector = new ScriptMagicAttribute(0, 0, 1, 110, "angle", "if (abs(tmpval-round(tmpval)) < 0.001, tmpval = tmpval\u00b0);"));
	}
}
