/*
 * Turns one stored anchor vector into a line that has a fixed direction given by the subclass
 * through getDirection. The anchor is the only state that is saved, restored and undone, through
 * storeExtras, collectArguments and the context/undo hooks. During an edit, addElement records the
 * picked point (or useJitterTarget marks a drag), and updateEndpoints derives the interpolation
 * ends endA and endB. setOffset or moveToTarget then move the anchor, and updateGeometry rebuilds
 * the line from it. When a parent exists, vectors are mapped into its frame with applyUnitInverse
 * and back with applyUnit.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

@Load
public abstract class DirectedLine extends Algorithm implements
		SemiMultiAddable, PointSetAlgorithm {

	@Override
	public final int getExtraArgCount() {
		return 1;
	}

	@Override
	public final void storeExtras(Vector vector) {
		anchor.assign((Vec) vector.elementAt(0));
	}

	@Override
	public final void collectArguments(Collection<Object> collection) {
		collection.add(anchor);
	}

	@Override
	public final String getDescription(ExpressionFormatter formatter) {
		StringBuilder buffer = new StringBuilder();
		buffer.append(super.getDescription(formatter));

		// Works on a copy, so normalizing for the label leaves the anchor untouched.
		labelVector.assign(anchor).normalizeZ();

		double value = 0;

		// The direction is checked by reference, so only the Vec.unitX and Vec.unitY instances
		// pick a value; any other direction prints 0.
		if (getDirection() == Vec.unitX)
			value = -labelVector.realY;
		if (getDirection() == Vec.unitY)
			value = labelVector.realX;

		// Formatted with "##0.##", so 1.2345 prints as "1.23" and -2.5 as "-2.5".
		buffer.append(format.format(value));

		return buffer.toString();
	}

	@Override
	public final void setElements(PGElement[] newElements) {
		super.setElements(newElements);
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		points = new PGElement[1];
		line = new PGLine(dispatcher);
		points[0] = line;
		points[0].algorithm = this;
		return points;
	}

	public abstract Vec getDirection();

	private Vec midVector = new Vec(0, 0, 0);

	private Vec scratch = new Vec(0, 0, 0);

	@Override
	public final void setOffset(Complex value) {
		// Interpolates the anchor between endA and endB, both filled by updateEndpoints, which
		// must therefore run first.
		anchor.interpolateComplex(endA, endB, value);
		anchor.normalizeLargest();
	}

	@Override
	public final void moveToTarget() {
		anchor.assign(endB).normalizeLargest();
	}

	@Override
	public final void updateGeometry() {
		// Without a parent, the line comes straight from the direction and the anchor; with one,
		// the anchor is mapped into the parent's frame first and the result is mapped back.
		if (parent == null)
			line.coord.setCrossProduct(getDirection(), anchor).normalizeLargest();
		else {
			scratch.assign(anchor);
			parent.applyUnitInverse(scratch);

			line.coord.setCrossProduct(getDirection(), scratch);
			parent.applyUnit(line.coord).normalizeLargest();
		}
	}

	@Override
	public final void addElement(PGElement element, Vec point) {
		if (parent == null)
			pointOnLine.assign(point);
		else {
			pointOnLine.assign(point);
			parent.applyUnitInverse(pointOnLine);
		}

		// addElement clears the drag flag, so useJitterTarget only takes effect when it is called
		// after addElement.
		dragging = false;
	}

	@Override
	public final void updateEndpoints() {
		// The anchor is overwritten here from the current line and direction, which replaces any
		// value left over from the last setOffset.
		anchor.setCrossProduct(line.coord, getDirection());

		// midVector is built from pointOnLine by crossing it with the direction twice; it becomes
		// endB when no drag is active.
		midVector.setCrossProduct(getDirection(), pointOnLine)
				.crossWith(getDirection());

		if (parent == null)
			endA.assign(anchor).normalizeLargest();
		else {
			endA.assign(anchor);
			parent.applyUnitInverse(endA).normalizeLargest();
		}

		// While dragging, endB is endA offset by jitter(0.02). setOffset interpolates from endA
		// to endB.
		if (dragging)
			endB.assign(endA).jitter(0.02);
		else {
			if (parent == null)
				endB.assign(midVector).normalizeLargest();
			else {
				scratch.assign(midVector);
				parent.applyUnitInverse(scratch);

				endB.assign(scratch).normalizeLargest();
			}
		}
	}

	@Override
	public final void useJitterTarget() {
		dragging = true;
	}

	@Override
	public final void addToContext(TypeSevenElement context,
	        DefaultUndoOperation undo) {
		super.addToContext(context, undo);
		context.add(anchor);
		undo.add(anchor);
	}

	@Override
	public final void removeFromContext(TypeSevenElement context,
	        DefaultUndoOperation undo) {
		super.removeFromContext(context, undo);
		context.remove(anchor);
		undo.remove(anchor);
	}

	private PGLine line;

	private Vec anchor = new Vec(0, 0, 0);

	private Vec endA = new Vec(0, 0, 0);

	private Vec endB = new Vec(0, 0, 0);

	private Vec pointOnLine = new Vec(0, 0, 0);

	private boolean dragging;

	private Vec labelVector = new Vec(0, 0, 0);

	private static DecimalFormat format = new DecimalFormat("##0.##");

	/**
	 * Two lines count as the same type only when they share the same direction instance.
	 */
	@Override
	public final boolean accepts(Algorithm2 other) {
		// Counts as the same type only when the other has the same direction; neither has inputs.
		return other instanceof DirectedLine
				&& ((DirectedLine) other).getDirection() == getDirection();
	}

	@Override
	public final Class getAddableType() {
		return Join.class;
	}

	@Override
	public final void createFromArguments(ElementCollection arg) {
		setElements(new PGElement[0]);
	}

	@Override
	public final void addRelatedElements(Vector<TwoElementAlgorithm> vector, PGElement point) {
	}

	@Override
	public final boolean acceptsArguments(ElementCollection arg) {
		// Takes no point arguments; the line is defined by its stored anchor alone.
		return (arg.countPoints() == 0);
	}

	@Override
	public final int classifyArguments(ElementCollection arg) {
		return 0;
	}

	@Override
	public final int portCount() {
		return 0;
	}

	@Override
	public final ElementFilter createPort() {
		return PointElementFilter.getInstance();
	}
}
