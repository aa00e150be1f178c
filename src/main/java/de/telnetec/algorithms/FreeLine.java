/*
 * A free line whose stored position vector is its state: it is saved through collectArguments and
 * storeExtras and tracked by context and undo. addElement computes a target offset from a picked
 * point, updateEndpoints captures the current line as previous, and setOffset or moveToTarget move
 * the position toward scratch. updateGeometry then copies the position into the line and maps it
 * through the parent if there is one.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

@Load
public class FreeLine extends Algorithm implements PointSetAlgorithm {

	@Override
	public final void updateGeometry() {
		// applyUnit maps position from the parent's frame back.
		line.coord.assign(position);

		if (parent != null) {
			parent.applyUnit(line.coord);
			line.coord.normalizeLargest();
		}

		// The state is reset to 0 after every update.
		line.coord.state = 0;
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		points = new PGElement[1];
		line = new PGLine(dispatcher);
		points[0] = line;
		points[0].algorithm = this;
		return points;
	}

	@Override
	public final void setOffset(Complex c) {
		position.interpolateComplex(previous, scratch, c);
		position.normalizeLargest();
	}

	@Override
	public final void moveToTarget() {
		position.assign(scratch);
	}

	@Override
	public final void addElement(PGElement element, Vec p) {
		// The target comes from the picked point p by crossing (0,0,1) with p and then with p
		// again.
		offset.assign(new Vec(0, 0, 1).crossWith(p).crossWith(p));

		if (parent != null)
			parent.applyUnitInverse(offset).normalizeLargest();
		else
			offset.normalizeLargest();

		// Clears the drag flag, so useJitterTarget must be called after addElement for a drag to
		// use the jitter target.
		dragging = false;
	}

	@Override
	public final void updateEndpoints() {
		// previous is taken from the current line, so updateGeometry must have run since the last
		// position change for the interpolation to start at the drawn line.
		if (parent != null)
			parent.applyUnitInverse(previous.assign(line.coord)).normalizeLargest();
		else
			previous.assign(line.coord);

		// setOffset interpolates from previous to scratch, and moveToTarget jumps to scratch.
		if (dragging)
			scratch.assign(previous).jitter(0.02);
		else
			scratch.assign(offset);
	}

	@Override
	public final void useJitterTarget() {
		dragging = true;
	}

	@Override
	public final void addToContext(TypeSevenElement context,
	        DefaultUndoOperation undo) {
		super.addToContext(context, undo);
		context.add(position);
		undo.add(position);
	}

	@Override
	public final void removeFromContext(TypeSevenElement context,
	        DefaultUndoOperation undo) {
		super.removeFromContext(context, undo);
		context.remove(position);
		undo.remove(position);
	}

	private PGLine line;

	public Vec position = new Vec(0, 0, 0);

	private Vec previous = new Vec(0, 0, 0);

	private Vec offset = new Vec(0, 0, 0);

	private boolean dragging;

	private Vec scratch = new Vec(0, 0, 0);

	@Override
	public final int getExtraArgCount() {
		return 1;
	}

	@Override
	public final void storeExtras(Vector vector) {
		position.assign((Vec) vector.elementAt(0));
	}

	@Override
	public final void collectArguments(Collection<Object> collection) {
		collection.add(position);
	}

	@Override
	public final String getDescription(ExpressionFormatter parser) {
		String string = line.coord.toFormattedString();
		// Drops the first and last characters of the formatted coordinates.
		return string.substring(1, string.length() - 1);
	}

	@Override
	public final boolean accepts(Algorithm2 other) {
		return other instanceof FreeLine;
	}
}
