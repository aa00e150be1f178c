package de.telnetec.api;

import de.telnetec.algorithms.Algorithm;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.TransformTool;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Base class for algorithms implemented in Java.
 */
@API
public abstract class ExternalElement extends Algorithm {

	private final Point2D2 pointCoord = new Point2D2();
	private final ComplexMatrix3 sideMatrix = new ComplexMatrix3();
	private final Complex complexTemp = new Complex();
	private CPoint[] inputPoints = null;
	private PGText element;
	private Point2D2 startCoord = new Point2D2();
	private Point2D2 endCoord = new Point2D2();
	private DrawBuffer drawBuffer;

	private static final Logger logger = Logger
			.getLogger(ExternalElement.class);

	/** Do not override */
	@Override
	public final PGElement[] createElements(Dispatcher port) {
		// The text element is created before init() runs, so a subclass can already call setInfo
		// and use the draw buffer inside init().
		element = new PGText(port);
		points = new PGElement[] { element };
		element.setText("");

		// Keeps the element's own buffer; updateGeometry clears and hands out this same buffer on
		// every update.
		drawBuffer = element.buffer;

		// The link back to this algorithm is set before init(), so it is in place when subclass
		// code runs.
		points[0].algorithm = this;
		init();
		return points;
	}

	/**
	 * Called on every update with the cleared draw buffer of this element.
	 * 
	 * @param b
	 *            the drawbuffer to draw on
	 */
	@API
	public abstract void recalc(DrawBuffer b);

	/* do not override */
	@Override
	public final void updateGeometry() {
		// Clearing first means recalc always starts from an empty buffer, and drawings from
		// earlier updates do not pile up.
		drawBuffer.clear();
		recalc(drawBuffer);
	}

	@Override
	public final int getDegree() {
		return 0;
	}

	/**
	 * Called once when the element is created.
	 */
	@API
	public abstract void init();

	/**
	 * @return An array containing all input points of this element.
	 */
	@API
	public final CPoint[] getInputPoints() {
		// The first result is cached and returned from then on, even if the inputs change later.
		if (inputPoints != null) {
			return inputPoints;
		} else {
			// The empty array is set before the list is built and also gives toArray its element
			// type.
			inputPoints = new CPoint[0];
		}
		ArrayList list = new ArrayList();
		// Inputs that are not PGPoint are skipped, so the array can be shorter than the inputs, or
		// empty.
		for (PGElement element : inputs) {
			if (element instanceof PGPoint) {
				list.add(new CPoint((PGPoint) element));
			}
		}
		inputPoints = (CPoint[]) list.toArray(inputPoints);
		return inputPoints;
	}
/**
 * Create oriented segments between all pairs of distinct points given.
 * @param from the points
 * @return the segments
 */
	@API
	public Vector createSegments(CPoint[] from) {
		// Both directions of each pair are added, so n points give n*(n-1) segments; 3 points give
		// 6. Points that are equal to each other are never paired.
		Vector ret = new Vector();
		for (CPoint cp1 : from) {
			for (CPoint cp2 : from) {
				if (!cp1.equals(cp2)) {
					ret.addElement(new Segment(cp1, cp2));
				}
			}
		}
		return ret;
	}

	/**
	 * @param pointRef
	 *            the element's label
	 * @return <code>true</code> if the point can be moved.
	 */
	@API
	public final boolean isMovable(String pointRef) {
		// Any exception from the check, of whatever kind, counts as not movable.
		try {
			checkMovable(pointRef);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Perform an internal move.
	 * 
	 * @param ref
	 *            the point or free element to be moved.
	 * @param newCoord
	 *            the new coordinates
	 */
	@API
	public final void moveTo(String ref, Vec newCoord) {
		checkMovable(ref);
		element.dispatcher.construction.moveLabeled(ref, newCoord);
	}

	/**
	 * Perform an internal move.
	 * 
	 * @param pointRef
	 *            the point to be moved.
	 * @param pos
	 *            the new coordinates
	 */
	@API
	public final void moveTo(String pointRef, Point2D2 pos) {
		checkMovable(pointRef);
		element.dispatcher.construction.moveLabeled(pointRef, new Vec(pos.x,
				pos.y, 1));
	}

	/**
	 * Perform an internal move.
	 *
	 * @param p
	 *            the point to be moved.
	 * @param coord
	 *            the new coordinates
	 */
	@API
	public final void moveTo(CPoint p, Point2D2 coord) {
		checkMovable(p.getLabel());
		element.dispatcher.construction.moveLabeled(p.getLabel(), new Vec(
				coord.x, coord.y, 1));
	}

	/**
	 * Move the element even if it is fixed.
	 * 
	 * @param pointRef
	 *            the point to be moved.
	 * @param coord
	 *            the new coordinates
	 */
	@API
	public final void moveToForced(String pointRef, Point2D2 coord) {
		PGElement e = element.dispatcher.construction.getElement(pointRef);
		// The fixed flag is cleared before checkMovable and the move run, and is always put back
		// afterwards.
		boolean oldFixed = e.appearance.isInverted();
		e.appearance.setInverted(false);
		try {
			checkMovable(pointRef);
			element.dispatcher.construction.moveLabeled(pointRef, new Vec(coord.x,
					coord.y, 1));
		} finally {
			e.appearance.setInverted(oldFixed);
		}
	}

	/**
	 * Move the element even if it is fixed.
	 *
	 * @param p
	 *            the point to be moved.
	 * @param coord
	 *            the new coordinates
	 */
	@API
	public final void moveToForced(CPoint p, Point2D2 coord) {
		moveToForced(p.getLabel(), coord);
	}

	/**
	 * Get the current coordinates of an element.
	 * 
	 * @param pointRef
	 *            the element reference. This must be a point.
	 * @param coord
	 *            receives the coordinates.
	 */
	@API
	public final void getCoord(String pointRef, Point2D2 coord) {
		PGElement e = element.dispatcher.construction.getElement(pointRef);
		if (e instanceof PGFlat) {
			PGFlat p = (PGFlat) e;
			// A copy is normalized, so the element's own coordinates keep their scale.
			Vec v = new Vec(0, 0, 0);
			v.assign(p.coord).normalizeZ();
			// coord is left unchanged when the element is not a PGFlat.
			coord.set(v.realX, v.realY);
		}
	}

	/**
	 * Get the current coordinates of an element.
	 * 
	 * @param p
	 *            the point.
	 * @param coord
	 *            receives the coordinates.
	 */
	@API
	public final void getCoord(CPoint p, Point2D2 coord) {
		PGPoint e = p.point;
		if (e instanceof PGFlat) {
			PGFlat f = (PGFlat) e;
			Vec v = new Vec(0, 0, 0);
			v.assign(f.coord).normalizeZ();
			coord.set(v.realX, v.realY);
		}
	}

	/**
	 * Get the current coordinates of an element.
	 * 
	 * @param pointRef
	 *            the element reference. This must be a point.
	 * @return the coordinates, or null if the element is not a point.
	 */
	@API
	public final Point2D2 getCoord(String pointRef) {
		PGElement e = element.dispatcher.construction.getElement(pointRef);
		Point2D2 ret = null;
		if (e instanceof PGFlat) {
			PGFlat p = (PGFlat) e;
			Vec v = new Vec(0, 0, 0);
			v.assign(p.coord).normalizeZ();
			ret = new Point2D2(v.realX, v.realY);
		}
		return ret;
	}

	/**
	 * Get the current matrix of a transformation or conic.
	 * 
	 * @param ref
	 *            the element reference.
	 * @param m
	 *            receives the matrix.
	 */
	@API
	public final void getCoord(String ref, ComplexMatrix3 m) {
		PGElement e = element.dispatcher.construction.getElement(ref);
		// m is left unchanged when the element is neither a transformation nor a conic.
		if (e instanceof TransformTool) {
			m.set(((TransformTool) e).getPointA());
		} else if (e instanceof PGConic) {
			m.set((((PGConic) e).conicMatrix));
		}
	}

	/**
	 * The checks run in this order: the element must exist, then be movable, then pass the
	 * isIndependent test against this element.
	 */
	private void checkMovable(String ref) {
		PGElement pe = element.dispatcher.construction.getElement(ref);
		if (pe == null) {
			throw new java.util.NoSuchElementException("No element " + ref);
		}
		if (!pe.isDraggable()) {
			throw new ElementNotMovableException("Cannot move " + ref);
		}
		if (element.dispatcher.construction.isIndependent(element, pe)) {
			throw new CylicDependencyException(pe + " depends on " + ref);
		}
	}

	/**
	 * @param s
	 *            the oriented segment.
	 * @param p
	 *            the point which is tested for being on the right of
	 *            <code>s</code>.
	 * @return <code>true</code> if <code>p</code> is strictly on the right
	 *         of <code>s</code>.
	 */
	@API
	public boolean rightOf(Segment s, CPoint p) {
		// The shared scratch fields are overwritten here, so overlapping calls on one instance
		// would corrupt each other's values.
		getCoord(s.getStart(), startCoord);
		getCoord(s.getEnd(), endCoord);
		getCoord(p, pointCoord);
		sideMatrix.setFromElements(startCoord.x, startCoord.y, endCoord.x,
				endCoord.y, pointCoord.x, pointCoord.y);
		Complex z = complexTemp.setDeterminant(sideMatrix);
		// The test is strict: a zero real part makes both rightOf and leftOf return false.
		if (z.re > 0) {
			return true;
		}
		return false;
	}

	/**
	 * @param s
	 *            the oriented segment.
	 * @param p
	 *            the point which is tested for being on the left of
	 *            <code>s</code>.
	 * @return <code>true</code> if <code>p</code> is strictly on the left
	 *         of <code>s</code>.
	 */
	@API
	public boolean leftOf(Segment s, CPoint p) {
		getCoord(s.getStart(), startCoord);
		getCoord(s.getEnd(), endCoord);
		getCoord(p, pointCoord);
		sideMatrix.setFromElements(startCoord.x, startCoord.y, endCoord.x,
				endCoord.y, pointCoord.x, pointCoord.y);
		Complex z = complexTemp.setDeterminant(sideMatrix);
		if (z.re < 0) {
			return true;
		}
		return false;
	}

	/**
	 * Sets the text shown in the element.
	 * 
	 * @param s
	 *            the text to appear in the element
	 */
	@API
	public void setInfo(String s) {
		element.setText(s);
	}

}
