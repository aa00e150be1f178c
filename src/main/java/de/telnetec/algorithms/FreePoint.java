/*
 * A free point whose position vector is its saved and undoable state. It exposes one read-only
 * text attribute for that position. The edit cycle matches FreeLine: addElement sets the target
 * offset, updateEndpoints captures the drawn point as startPosition, setOffset or moveToTarget
 * move the position, and updateGeometry copies it to the output and maps it through the parent.
 * Frame mapping here uses applyOrigin where the other classes use applyUnitInverse.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.ReadOnlyTextAttribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Stack;
import java.util.Vector;

@Load
public class FreePoint extends Algorithm implements PointSetAlgorithm {

	@Override
	public final Vector<Attribute> getAttributes() {
		return properties;
	}

	/**
	 * This static list is shared by every FreePoint, so getAttributes returns the same instance
	 * for all of them.
	 */
	private static Vector<Attribute> properties;

	/**
	 * The attribute id 108 is the one getAttributeValue answers.
	 */
	private static Attribute positionProperty = new ReadOnlyTextAttribute(0, 0, 1,
	        108);

	static {
		properties = new Vector<Attribute>();
		properties.add(positionProperty);
	}

	@Override
	public final Object getAttributeValue(Attribute prop) {
		try {
			switch (prop.getId()) {
			case 108:
				// Without a parent the position is shown as a conjugate string; inside a parent it
				// is shown as a fraction string.
				if (parent == null)
					return position.toConjugateString();
				return position.toFractionString();
			default:
				// Any other id raises UnsupportedAttributeException, which rethrowUnchecked passes
				// out even though this method does not declare it.
				throw new UnsupportedAttributeException(this, prop, null);
			}
		} catch (Throwable thrown) {
			throw rethrowUnchecked(thrown);
		}
	}

	@Override
	public final void updateGeometry() {
		// setForce gets the coordinates before they are overwritten below, so the behavior sees
		// both the old drawn point and the new position.
		if (point.getBehavior() != null) {
			point.getBehavior().setForce(point.coord, position);
		}

		point.coord.assign(position);

		if (parent != null) {
			parent.applyUnit(point.coord);
			point.coord.normalizeLargest();
		}

		// The state is reset to 0 after every update.
		point.coord.state = 0;
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		points = new PGElement[1];
		point = new PGPoint(dispatcher);
		points[0] = point;
		points[0].algorithm = this;
		return points;
	}

	@Override
	public final void setOffset(Complex c) {
		position.interpolateComplex(startPosition, scratch, c);
		position.normalizeLargest();
	}

	@Override
	public final void moveToTarget() {
		position.assign(scratch);
	}

	@Override
	public final void addElement(PGElement element, Vec p) {
		// Inside a parent, the picked point is mapped by applyOrigin before it becomes the target
		// offset.
		if (parent != null) {
			offset.assign(p);
			parent.applyOrigin(offset).normalizeLargest();
		} else
			offset.assign(p).normalizeLargest();

		// Clears the drag flag, so a later useJitterTarget is needed to switch to the jitter
		// target.
		dragging = false;
	}

	@Override
	public final void updateEndpoints() {
		if (parent != null)
			parent.applyOrigin(startPosition.assign(point.coord)).normalizeLargest();
		else
			startPosition.assign(point.coord);

		// While dragging, the target is startPosition offset by jitter(0.02). setOffset
		// interpolates from startPosition to scratch.
		if (dragging)
			scratch.assign(startPosition).jitter(0.02);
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

	private boolean dragging;

	private PGPoint point;

	private Vec position = new Vec(0, 0, 0);

	private Vec startPosition = new Vec(0, 0, 0);

	private Vec offset = new Vec(0, 0, 0);

	private Vec scratch = new Vec(0, 0, 0);

	@Override
	public final boolean isComplete() {
		return true;
	}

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
	public final void collectFromStack(Stack<Object> stack) {
		System.out.println("argumentStack size = " + stack.size());

		// Adopts the popped PGPoint as the output instead of creating a new one. Its coord is
		// pushed back so that super.collectFromStack sees it on top of the stack.
		PGPoint p = (PGPoint) stack.pop();
		points = new PGElement[] { p };
		point = p;
		point.algorithm = this;
		stack.push(p.coord);
		super.collectFromStack(stack);
	}

	@Override
	public final String getDescription(ExpressionFormatter parser) {
		String string = point.coord.toFormattedString();
		return string.substring(1, string.length() - 1);
	}

	@Override
	public final boolean accepts(Algorithm2 other) {
		// Any other FreePoint counts as the same type.
		return other instanceof FreePoint;
	}

	// passes the attribute exception on without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(
	        Throwable thrown) throws T {
		// The cast to T is erased at runtime, so the original throwable is thrown unchanged; the
		// RuntimeException return type only lets callers write "throw rethrowUnchecked(...)", and
		// the method never actually returns.
		throw (T) thrown;
	}
}
