/*
 * Turns a selection of geometry elements and a mouse or target position into a new point: a free
 * point, a point on a line, segment, arc or conic, or an intersection of two lines or curves.
 * createPoint reads the collection's own contents and places the point at tempVec.
 * createFromSelection and canCreate classify an arbitrary Collection with the static analyze and
 * then dispatch to the private builders. Every builder drives an Algorithm2 through the same call
 * sequence and returns one of its outputs. The static scratch vectors, workVec, offset and
 * direction are shared by all instances and overwritten on each classification.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.DirectedLine;
import de.telnetec.algorithms.FreeLine;
import de.telnetec.algorithms.FreePoint;
import de.telnetec.algorithms.HorizontalLine;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.PointOnArc;
import de.telnetec.algorithms.PointOnCircle;
import de.telnetec.algorithms.PointOnCircleBasis;
import de.telnetec.algorithms.PointOnLine;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.algorithms.VerticalLine;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class HotlistPort extends ElementCollection {

	/**
	 * Looked up by the literal name "de.telnetec.ports.Hotlist" rather than the class name, so
	 * logging configuration must target that name.
	 */
	private static Logger logger = Logger
			.getLogger("de.telnetec.ports.Hotlist");

	/**
	 * Per-instance target position for createPoint, both as the placement for new points and as
	 * the reference for nearest picks; getTempVec hands out this same object.
	 */
	private Vec tempVec = new Vec(0, 0, 0);

	/**
	 * scratchA to scratchD receive candidate points in analyze; whichever is chosen is copied into
	 * pt with assign before the next call can overwrite it.
	 */
	private static Vec scratchA = new Vec(0, 0, 0);

	private static Vec scratchB = new Vec(0, 0, 0);

	private static Vec scratchC = new Vec(0, 0, 0);

	private static Vec scratchD = new Vec(0, 0, 0);

	/**
	 * Holds the Vec returned by a pick and is compared by reference (==) with output coordinates
	 * to find the chosen output's index.
	 */
	private Vec chosen = new Vec(0, 0, 0);

	/**
	 * Passed to every createElements call; createPoint also adds chosen intersection points
	 * through its construction field.
	 */
	private Dispatcher construction;

	/**
	 * Set only by createPoint and cleared at its start; the private builders declare a local of
	 * the same name, so they leave this field untouched.
	 */
	private Algorithm2 algorithm = null;

	/**
	 * Output buffer that createFromSelection passes to analyze, shared across instances.
	 */
	private static Vec workVec = new Vec(0, 0, 0);

	private HotlistPort() {
		super(3);
	}

	/**
	 * Chains to the private constructor for the super(3) call, then stores the Dispatcher that all
	 * algorithms built here register with.
	 */
	public HotlistPort(Dispatcher c) {
		this();
		construction = c;
	}

	/**
	 * Filled by projectToVec on the last selected conic in analyze before that conic is split.
	 */
	private static Vec direction = new Vec(0, 0, 0);

	/**
	 * Works as a cascade: each branch runs only while e is still null. The order is existing
	 * point, line pairs, one line with one conic, conic pairs, one segment, one line, one conic,
	 * and then a free point. For example, two lines plus a conic match no intersection case, so
	 * they end in a free point unless exactly one segment is present.
	 */
	public final PGElement createPoint(Construction3 t) {
		algorithm = null;

		PGElement e = null;

		// An existing point is returned as is, and algorithm stays null.
		if ((e = (PGElement) getPoint(0)) != null) {
			return e;
		}

		// two or more lines, no conics: first non-degenerate intersection
		if ((e == null) && (countLines() >= 2) && (countConics() == 0)) {
			// Builds a Meet for each pair i<j and keeps the first result that is not near zero.
			// With three lines, pairs (0,1) and (0,2) may be rejected, but pair (1,2) runs when i
			// == countLines()-2 and breaks regardless. With two lines, the only pair is always
			// kept.
			outer: for (int i = 0; i < countLines(); i++) {
				for (int j = i + 1; j < countLines(); j++) {
					algorithm = new Meet();
					PGLine line1 = getLine(i);
					PGLine line2 = getLine(j);
					algorithm.setElements(new PGElement[] { line1, line2 });
					algorithm.createElements(construction);

					algorithm.setTransform(t);

					algorithm.updateGeometry();
					algorithm.storeState();
					algorithm.computeFlags();

					e = algorithm.getOutputs()[0];
					if (!((PGPoint) e).coord.isNearZero()
							|| (i == countLines() - 2))
						break outer;
					// Discards a near-zero result so the loop moves on; the rejected pair's
					// algorithm has already run createElements.
					e = null;
				}
			}
		}

		// 1 Line : 1 Konic : Pick nearest intersection
		if ((e == null) && (countLines() == 1) && (countConics() == 1)) {
			// The conic goes first in the element array, matching createIntersectionConicLine.
			algorithm = new IntersectionConicLine();

			// get the lines from the selection
			PGLine line = getLine(0); // the selection only contains 1 line

			PGConic conic = getConic(0);

			algorithm.setElements(new PGElement[] { conic, line });
			algorithm.createElements(construction);

			algorithm.setTransform(t);

			algorithm.updateGeometry();
			algorithm.storeState();
			algorithm.computeFlags();

			// Any pick that is not the very object of output 0, null included, selects output 1.
			chosen = tempVec.pickNearest(
					((PGPoint) algorithm.getOutputs()[0]).coord,
					((PGPoint) algorithm.getOutputs()[1]).coord, 1);

			// Unlike the other branches, the chosen output is passed through addElementChecked,
			// and its return value becomes e.
			e = construction.construction.addElementChecked(algorithm
					.getOutputs()[chosen == ((PGPoint) algorithm.getOutputs()[0]).coord ? 0
					: 1], construction);
		}

		// two conics, no lines: Pick one of the intersections
		if ((e == null) && (countLines() == 0) && (countConics() >= 2)) {
			// Only the first two conics are used, even when more are selected.
			PGConic conic1 = getConic(0);
			PGConic conic2 = getConic(1);
			// When both conics are in euclidean mode, the circle solver yields two candidates;
			// otherwise the general solver yields four.
			if (conic1.euclideanMode && conic2.euclideanMode) {
				algorithm = new IntersectionCircleCircle();
				algorithm.setElements(new PGElement[] { conic1, conic2 });
				algorithm.createElements(construction);

				algorithm.setTransform(t);

				algorithm.updateGeometry();
				algorithm.storeState();
				algorithm.computeFlags();

				chosen = tempVec.pickNearest(
						((PGPoint) algorithm.getOutputs()[0]).coord,
						((PGPoint) algorithm.getOutputs()[1]).coord, 1);
				e = construction.construction.addElementChecked(algorithm
						.getOutputs()[chosen == ((PGPoint) algorithm.getOutputs()[0]).coord ? 0
						: 1], construction);
			} else {
				algorithm = new IntersectionConicConic();
				algorithm.setElements(new PGElement[] { conic1, conic2 });
				algorithm.createElements(construction);

				algorithm.setTransform(t);

				algorithm.updateGeometry();
				algorithm.storeState();
				algorithm.computeFlags();

				chosen = tempVec.pickClosestCandidate(
						((PGPoint) algorithm.getOutputs()[0]).coord,
						((PGPoint) algorithm.getOutputs()[1]).coord,
						((PGPoint) algorithm.getOutputs()[2]).coord,
						((PGPoint) algorithm.getOutputs()[3]).coord, 1);
				// The nested ternary maps the picked Vec to its output index by reference, and
				// anything unmatched falls to index 3.
				e = algorithm.getOutputs()[chosen == ((PGPoint) algorithm
						.getOutputs()[0]).coord ? 0
						: (chosen == ((PGPoint) algorithm.getOutputs()[1]).coord ? 1
								: (chosen == ((PGPoint) algorithm.getOutputs()[2]).coord ? 2
										: 3))];
			}
		}

		// exactly one segment : Point on segment
		if ((e == null) && (countSegments() == 1)) {
			// Checked before the plain line case, and it passes tempVec to addElement as the
			// position for output 0 before updateEndpoints and moveToTarget.
			algorithm = new PointOnLine();
			algorithm.setTransform(t);
			algorithm.setElements(new PGElement[] { getSegment(0) });
			algorithm.createElements(construction);

			((PointSetAlgorithm) algorithm).addElement(algorithm.getOutputs()[0],
					tempVec);
			((PointSetAlgorithm) algorithm).updateEndpoints();

			((PointSetAlgorithm) algorithm).moveToTarget();

			algorithm.updateGeometry();
			algorithm.storeState();
			algorithm.computeFlags();

			e = algorithm.getOutputs()[0];
		}

		// one line and nothing else : Point on line
		if ((e == null) && (countLines() == 1) && (countConics() == 0)) {
			// Reached only when no segment case applied, for example one line alone.
			algorithm = new PointOnLine();
			algorithm.setTransform(t);
			algorithm.setElements(new PGElement[] { getLine(0) });
			algorithm.createElements(construction);

			((PointSetAlgorithm) algorithm).addElement(algorithm.getOutputs()[0],
					tempVec);
			((PointSetAlgorithm) algorithm).updateEndpoints();

			((PointSetAlgorithm) algorithm).moveToTarget();

			algorithm.updateGeometry();
			algorithm.storeState();
			algorithm.computeFlags();

			e = algorithm.getOutputs()[0];
		}

		// one conic and nothing else : Point on conic
		if ((e == null) && (countLines() == 0) && (countConics() == 1)) {
			PGConic conic = getConic(0);
			boolean euclidean = conic.euclideanMode;
			// An ArrowConic gets a single-output PointOnArc; other conics get a two-output
			// algorithm.
			if (conic instanceof ArrowConic) {
				algorithm = new PointOnArc();
				algorithm.setElements(new PGElement[] { conic });
				algorithm.createElements(construction);

				algorithm.setTransform(t);

				((PointSetAlgorithm) algorithm).addElement(algorithm
						.getOutputs()[0], tempVec);
				((PointSetAlgorithm) algorithm).updateEndpoints();

				((PointSetAlgorithm) algorithm).moveToTarget();

				algorithm.updateGeometry();
				algorithm.storeState();
				algorithm.computeFlags();

				e = algorithm.getOutputs()[0];
			} else {
				// The basis variant is chosen only for a non-null transform whose isBasis() is
				// true.
				if (t != null && t.isBasis()) {
					algorithm = new PointOnCircleBasis();
					algorithm.setTransform(t);
					algorithm.setElements(new PGElement[] { getConic(0) });
				} else {
					algorithm = new PointOnCircle();
					algorithm.setTransform(t);
					algorithm.setElements(new PGElement[] { getConic(0) });
				}
				algorithm.createElements(construction);

				((PointSetAlgorithm) algorithm).addElement(algorithm
						.getOutputs()[0], tempVec);
				((PointSetAlgorithm) algorithm).updateEndpoints();

				((PointSetAlgorithm) algorithm).moveToTarget();

				algorithm.updateGeometry();
				algorithm.storeState();
				algorithm.computeFlags();

				Vec p1 = ((PGPoint) algorithm.getOutputs()[0]).coord;
				Vec p2 = ((PGPoint) algorithm.getOutputs()[1]).coord;

				Vec p = tempVec.pickNearest(p1, p2, 1);

				// This local int shadows the Vec field of the same name.
				int chosen = (p == p1) ? 0 : 1;

				PGElement toSelect = algorithm.getOutputs()[chosen];
				PGElement toHide = algorithm.getOutputs()[1 - chosen];
				// The output that was not picked is marked with setInMacro, and only the picked
				// one is returned.
				toHide.setInMacro();

				e = toSelect;
			}
		}

		// else : Point
		if (e == null) {
			// FreePoint needs no input elements, so setElements is skipped.
			algorithm = new FreePoint();
			algorithm.createElements(construction);
			algorithm.setTransform(t);

			((PointSetAlgorithm) algorithm).addElement(algorithm.getOutputs()[0],
					tempVec);
			((PointSetAlgorithm) algorithm).updateEndpoints();

			((PointSetAlgorithm) algorithm).moveToTarget();

			algorithm.updateGeometry();
			algorithm.storeState();
			algorithm.computeFlags();

			e = algorithm.getOutputs()[0];
		}

		return e;
	}

	/**
	 * Returns true as soon as one element performs its action. The buckets are tried in the order
	 * 11, 8, 10, 9, so buckets must hold at least 12 entries.
	 */
	public final boolean runAllActions() {
		if (logger.isDebugEnabled()) {
			for (int i = 0; i < buckets.length; i++) {
				// b is read before the null check, but it is logged only when non-null.
				Vector b = buckets[i];
				if (buckets[i] != null) {
					logger.debug("Vector #" + i);
					logger.debug(b);
				}
			}
		}
		// buckets are checked in priority order
		boolean yes = false;
		if (!yes)
			yes = hasPerformedAction(buckets[11]);
		if (!yes)
			yes = hasPerformedAction(buckets[8]);
		if (!yes)
			yes = hasPerformedAction(buckets[10]);
		if (!yes)
			yes = hasPerformedAction(buckets[9]);
		return yes;
	}

	/**
	 * A null bucket counts as no action. Elements after the first successful one are not tried,
	 * and every entry must be a PGElement for the cast to succeed.
	 */
	private static boolean hasPerformedAction(Vector bucket) {
		if (bucket == null)
			return false;
		for (int i = 0; i < bucket.size(); i++) {
			PGElement action = (PGElement) bucket.elementAt(i);
			if (action.performAction()) {
				logger.debug("performed action: " + action);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the live field, so writes through it move the target createPoint uses.
	 */
	public final Vec getTempVec() {
		return tempVec;
	}

	/**
	 * Unlike createPoint, a selection that contains a point (kind 5) yields a new free point at
	 * mouse instead of returning the existing one.
	 */
	public final PGElement createFromSelection(Collection sel, Vec mouse,
			Construction3 transform) {
		PGElement e = null;

		Classification kind = analyze(sel, mouse, workVec);
		switch (kind.kind) {
		case 0: // nothing
		case 5: // point
			e = createFreePoint(transform, mouse);
			break;
		case 1: // two lines
			// Indices count lines only, as returned by analyze, not positions in sel.
			PGLine l1 = getLineAt(kind.first, sel);
			PGLine l2 = getLineAt(kind.second, sel);
			e = createIntersectionLineLine(l1, l2, transform);
			break;
		case 2: // line
			PGLine l = getLineAt(kind.first, sel);
			e = createPointOnLine(l, mouse, transform);
			break;
		case 3: // conic
		case 4:
			PGConic c3 = getConicAt(kind.first, sel);
			e = createPointOnConic(c3, mouse, transform);
			break;
		case 6: // line and conic
			l1 = getLineAt(kind.first, sel);
			c3 = getConicAt(kind.second, sel);
			e = createIntersectionConicLine(l1, c3, mouse, transform);
			break;
		case 7: // two circles
		case 8: // two general conics
			c3 = getConicAt(kind.first, sel);
			PGConic c4 = getConicAt(kind.second, sel);
			e = createIntersectionConicConic(c3, c4, mouse, transform);
			break;
		case 9: // segment
			LineSegment segment = getEntityAt(kind.first, sel);
			// A LineSegment is accepted where a PGLine is expected, so segments are lines in the
			// type hierarchy.
			e = createPointOnLine(segment, mouse, transform);
			break;
		default:
			// Thrown for any kind code not listed above.
			throw new IllegalAccessError("AAARG. What shall I do? " + kind);
		}
		return e;
	}

	public final PGElement createFreeLine(Vec mouse, Construction3 transform) {
		// Same placement sequence as createFreePoint, but it yields a line whose addElement
		// position is the mouse.
		FreeLine freeline = new FreeLine();
		freeline.createElements(construction);
		freeline.setTransform(transform);
		freeline.addElement(freeline.getOutputs()[0], mouse);

		freeline.updateEndpoints();

		freeline.moveToTarget();

		freeline.updateGeometry();
		freeline.storeState();
		freeline.computeFlags();

		return freeline.getOutputs()[0];
	}

	/**
	 * Only the exact objects Vec.unitX and Vec.unitY are recognised, by reference. Any other axis returns
	 * null.
	 */
	public final PGElement createAxisLine(Vec mouse, Construction3 transform,
			Vec axis) {
		DirectedLine axisline = null;

		// The comparison is by reference, so an equal but distinct Vec matches neither branch.
		if (axis == Vec.unitX)
			axisline = new HorizontalLine();
		if (axis == Vec.unitY)
			axisline = new VerticalLine();
		if (axisline != null) {

			axisline.createElements(construction);

			axisline.setTransform(transform);

			// Overwrites the static offset with mouse crossed with axis, and this vector, not the
			// mouse, is given to addElement.
			offset.assign(mouse).crossWith(axis);

			axisline.addElement(axisline.getOutputs()[0], offset);

			axisline.updateEndpoints();

			axisline.moveToTarget();

			axisline.updateGeometry();
			axisline.storeState();
			axisline.computeFlags();

			return axisline.getOutputs()[0];
		}
		return null;
	}

	private PGElement createPointOnLine(PGLine l, Vec mouse,
			Construction3 transform) {
		PGElement e = null;
		// The local algorithm shadows the field; the mouse is the placement for the new point.
		Algorithm2 algorithm = new PointOnLine();
		algorithm.setTransform(transform);
		algorithm.setElements(new PGElement[] { l });
		algorithm.createElements(construction);

		((PointSetAlgorithm) algorithm).addElement(algorithm.getOutputs()[0],
				mouse);
		((PointSetAlgorithm) algorithm).updateEndpoints();

		((PointSetAlgorithm) algorithm).moveToTarget();

		algorithm.updateGeometry();
		algorithm.storeState();
		algorithm.computeFlags();

		e = algorithm.getOutputs()[0];
		return e;
	}

	private PGElement createIntersectionConicConic(PGConic c1, PGConic c2,
			Vec mouse, Construction3 transform) {
		PGElement e;
		Algorithm2 algorithm;
		if (c1.euclideanMode && c2.euclideanMode) {
			algorithm = new IntersectionCircleCircle();
			algorithm.setElements(new PGElement[] { c1, c2 });
			algorithm.createElements(construction);

			algorithm.setTransform(transform);

			algorithm.updateGeometry();
			algorithm.storeState();
			algorithm.computeFlags();

			// Picks relative to mouse rather than tempVec, and a non-matching pick selects output
			// 1.
			Vec p = mouse.pickNearest(
					((PGPoint) algorithm.getOutputs()[0]).coord,
					((PGPoint) algorithm.getOutputs()[1]).coord, 1);
			e = algorithm.getOutputs()[p == ((PGPoint) algorithm.getOutputs()[0]).coord ? 0
					: 1];
		} else {
			algorithm = new IntersectionConicConic();
			algorithm.setElements(new PGElement[] { c1, c2 });
			algorithm.createElements(construction);

			algorithm.setTransform(transform);

			algorithm.updateGeometry();
			algorithm.storeState();
			algorithm.computeFlags();

			Vec p = mouse.pickClosestCandidate(
					((PGPoint) algorithm.getOutputs()[0]).coord,
					((PGPoint) algorithm.getOutputs()[1]).coord,
					((PGPoint) algorithm.getOutputs()[2]).coord,
					((PGPoint) algorithm.getOutputs()[3]).coord, 1);
			// Same reference mapping as in createPoint, with any unmatched pick falling to index
			// 3.
			e = algorithm.getOutputs()[p == ((PGPoint) algorithm.getOutputs()[0]).coord ? 0
					: (p == ((PGPoint) algorithm.getOutputs()[1]).coord ? 1
							: (p == ((PGPoint) algorithm.getOutputs()[2]).coord ? 2
									: 3))];
		}
		return e;
	}

	private PGElement createIntersectionConicLine(PGLine l, PGConic c,
			Vec mouse, Construction3 transform) {
		PGElement e;
		Algorithm2 algorithm = new IntersectionConicLine();
		algorithm.setElements(new PGElement[] { c, l });
		algorithm.createElements(construction);

		algorithm.setTransform(transform);

		algorithm.updateGeometry();
		algorithm.storeState();
		algorithm.computeFlags();

		Vec p = mouse.pickNearest(((PGPoint) algorithm.getOutputs()[0]).coord,
				((PGPoint) algorithm.getOutputs()[1]).coord, 1);
		e = algorithm.getOutputs()[p == ((PGPoint) algorithm.getOutputs()[0]).coord ? 0
				: 1];
		return e;
	}

	/**
	 * Does not test for a near-zero result itself, because analyze only reports kind 1 for a pair
	 * whose cross product is not near zero.
	 */
	private PGElement createIntersectionLineLine(PGLine l1, PGLine l2,
			Construction3 transform) {
		PGElement e;
		Algorithm2 algorithm = new Meet();
		algorithm.setElements(new PGElement[] { l1, l2 });
		algorithm.createElements(construction);

		algorithm.setTransform(transform);

		algorithm.updateGeometry();
		algorithm.storeState();
		algorithm.computeFlags();

		e = algorithm.getOutputs()[0];
		return e;
	}

	/**
	 * Unwraps ElementPort entries and returns the first PGPoint in iteration order, or null for a
	 * collection without points.
	 */
	public static PGPoint findFirstPoint(Collection objects) {
		PGElement e;
		for (Iterator it = objects.iterator(); it.hasNext();) {
			e = unwrap(it.next());
			if (e instanceof PGPoint) {
				return (PGPoint) e;
			}
		}
		return null;
	}

	/**
	 * Because LineSegment is a PGLine, segments are included in this count.
	 */
	private static int countLines(Collection objects) {
		PGElement e;
		int count = 0;
		for (Iterator it = objects.iterator(); it.hasNext();) {
			e = unwrap(it.next());
			if (e instanceof PGLine) {
				count++;
			}
		}
		return count;
	}

	/**
	 * An ElementPort yields its element field; any other object is cast, so a non-PGElement throws
	 * ClassCastException.
	 */
	private static PGElement unwrap(Object o) {
		PGElement e;
		if (o instanceof ElementPort)
			e = ((ElementPort) o).element;
		else
			e = (PGElement) o;
		return e;
	}

	/**
	 * Zero-based index among lines only: the counter starts at -1 and is incremented before the
	 * compare. For sel = [conic, lineA, point, lineB], i=1 returns lineB; null if there are fewer
	 * lines.
	 */
	private static PGLine getLineAt(int i, Collection objects) {
		Object o;
		PGElement e;
		int count = -1;
		for (Iterator it = objects.iterator(); it.hasNext();) {
			o = it.next();
			e = unwrap(o);
			if (e instanceof PGLine) {
				count++;
				if (count == i)
					return (PGLine) e;
			}
		}
		return null;
	}

	/**
	 * The order of addElement, updateEndpoints, moveToTarget and then updateGeometry, storeState,
	 * computeFlags is the same one every point builder here follows.
	 */
	public final PGElement createFreePoint(Construction3 transform, Vec mouse) {
		FreePoint p = new FreePoint();
		p.createElements(construction);
		p.setTransform(transform);
		p.addElement(p.getOutputs()[0], mouse);

		p.updateEndpoints();

		p.moveToTarget();

		p.updateGeometry();
		p.storeState();
		p.computeFlags();
		return p.getOutputs()[0];
	}

	private PGElement createPointOnConic(PGConic c, Vec mouse,
			Construction3 transform) {
		if (c instanceof ArrowConic) {
			Algorithm2 algorithm = new PointOnArc();
			algorithm.setElements(new PGElement[] { c });
			algorithm.createElements(construction);

			algorithm.setTransform(transform);

			((PointSetAlgorithm) algorithm).addElement(algorithm.getOutputs()[0],
					mouse);
			((PointSetAlgorithm) algorithm).updateEndpoints();

			((PointSetAlgorithm) algorithm).moveToTarget();

			algorithm.updateGeometry();
			algorithm.storeState();
			algorithm.computeFlags();

			return algorithm.getOutputs()[0];
		}
		Algorithm2 algorithm;
		// setTransform is called both before setElements and again after createElements on this
		// path.
		if (transform != null && transform.isBasis()) {
			algorithm = new PointOnCircleBasis();
			algorithm.setTransform(transform);
			algorithm.setElements(new PGElement[] { c });
		} else {
			algorithm = new PointOnCircle();
			algorithm.setTransform(transform);
			algorithm.setElements(new PGElement[] { c });
		}
		algorithm.createElements(construction);

		algorithm.setTransform(transform);

		((PointSetAlgorithm) algorithm).addElement(algorithm.getOutputs()[0],
				mouse);
		((PointSetAlgorithm) algorithm).updateEndpoints();

		((PointSetAlgorithm) algorithm).moveToTarget();

		algorithm.updateGeometry();
		algorithm.storeState();
		algorithm.computeFlags();

		Vec p1 = ((PGPoint) algorithm.getOutputs()[0]).coord;
		Vec p2 = ((PGPoint) algorithm.getOutputs()[1]).coord;

		// Of the two candidate outputs, the one nearer the mouse is returned and the other is
		// marked with setInMacro.
		Vec p = mouse.pickNearest(p1, p2, 1);

		int chosen = (p == p1) ? 0 : 1;

		PGElement toSelect = algorithm.getOutputs()[chosen];
		PGElement toHide = algorithm.getOutputs()[1 - chosen];
		toHide.setInMacro();

		return toSelect;
	}

	private static Vec offset = new Vec(0, 0, 0);

	/**
	 * Intersection kinds 1, 6, 7 and 8 return false. Kind 5 returns true only when kind.first is 1
	 * and otherwise falls out of the switch to false. pt receives the candidate position as a side
	 * effect.
	 */
	public static boolean canCreate(Collection sel, Vec mouse,
			Vec pt) {
		Classification kind = analyze(sel, mouse, pt);
		switch (kind.kind) {

		case 0:
		case 2:
		case 3:
		case 4:
		case 9:
			return true;
		case 5:
			if (kind.first == 1)
				return true;
		}
		return false;
	}

	/**
	 * Returns at the first match in this priority order: point, usable line pair, one line with a
	 * conic, usable conic pair, segment, line, conic, and nothing. pt always holds the candidate
	 * point for the chosen kind.
	 */
	private static Classification analyze(Collection sel, Vec mouse, Vec pt) {
		Classification kind;
		int count;
		Vec p;
		PGPoint p1 = findFirstPoint(sel);
		if (p1 != null) {
			pt.assign(p1.coord);
			// The index is the point's position in an ArrayList copy of sel, in iteration order.
			kind = new Classification(5, new java.util.ArrayList(sel).indexOf(p1));
			return kind;
		}

		if (countLines(sel) >= 2) {
			count = countLines(sel);
			for (int i = 0; i < count; i++)
				for (int j = i + 1; j < count; j++) {
					// If every pair is near zero, the code falls through with pt holding the last
					// cross product.
					pt.setCrossProduct(getLineAt(i, sel).coord, getLineAt(j,
							sel).coord);
					if (!pt.isNearZero()) {
						kind = new Classification(1, i, j);
						return kind;
					}
				}
		}

		// Requires exactly one line but accepts any number of conics, and only the first conic is
		// split along the line.
		if (countLines(sel) == 1 && countConics(sel) > 0) {
			PGConic c = getConicAt(0, sel);
			PGLine l = getLineAt(0, sel);
			c.conicMatrix.decomposeWith(l.coord, scratchA, scratchB);
			p = mouse.pickNearest(scratchA, scratchB, 1);
			// A null pick falls through to the later checks.
			if (p != null) {
				pt.assign(p);
				return new Classification(6, 0, 0);
			}
		}

		if (countLines(sel) == 0 && countConics(sel) >= 2) {
			count = countConics(sel);
			for (int i = 0; i < count; i++)
				for (int j = i + 1; j < count; j++) {
					PGConic c1 = getConicAt(i, sel);
					PGConic c2 = getConicAt(j, sel);
					if (c1.euclideanMode && c2.euclideanMode) {
						// Euclidean pairs give two candidates from interpolate, and other pairs
						// give four from computeCorners. A near-zero pick moves on to the next
						// pair instead of returning.
						c1.conicMatrix.interpolate(c2.conicMatrix, scratchA,
								scratchB);
						p = mouse.pickNearest(scratchA, scratchB, 1);
						if (p != null) {
							pt.assign(p);
							if (!pt.isNearZero())
								return new Classification(7, i, j);
						}
					} else {
						c1.conicMatrix.computeCorners(c2.conicMatrix, scratchA,
								scratchB, scratchC, scratchD);
						// Each corner is normalized before the distance comparison.
						scratchA.normalizeLargest();
						scratchB.normalizeLargest();
						scratchC.normalizeLargest();
						scratchD.normalizeLargest();
						p = mouse.pickClosestCandidate(scratchA, scratchB,
								scratchC, scratchD, 1);
						if (p != null) {
							pt.assign(p);
							if (!pt.isNearZero())
								return new Classification(8, i, j);
						}
					}
				}
		}

		// Counts LineSegment entries separately, so a lone segment is reported as kind 9 before
		// the line check below, even though countLines also counts it.
		int count2 = 0;
		for (Iterator it = sel.iterator(); it.hasNext();) {
			Object o = it.next();
			PGElement e = unwrap(o);
			if (e instanceof LineSegment)
				count2++;
		}
		if (count2 > 0) {
			// The candidate uses the last segment. pt becomes the cross product of the
			// perpendicular computed through the mouse and the segment's coordinates.
			Vec l = getEntityAt(count2 - 1, sel).coord;
			Construction3.EUCLIDEAN.perpendicular(l, mouse, scratchA);
			pt.setCrossProduct(scratchA, l);
			return new Classification(9, 0);
		}

		if (countLines(sel) > 0) {
			Vec l = getLineAt(countLines(sel) - 1, sel).coord;
			Construction3.EUCLIDEAN.perpendicular(l, mouse, scratchA);
			pt.setCrossProduct(scratchA, l);
			return new Classification(2, 0);
		}

		if (countConics(sel) > 0) {
			// The last conic is used. Parabolic conics skip the matrix normalization that
			// decompose performs.
			PGConic c3 = getConicAt(countConics(sel) - 1, sel);
			c3.projectToVec(direction);
			if (c3.parabolic) {
				decomposeParabola(c3.conicMatrix, direction, scratchA,
						scratchB, mouse);
			} else {
				decompose(c3.conicMatrix, direction, scratchA, scratchB,
						mouse);
			}
			p = mouse.pickNearest(scratchA, scratchB, 1);
			if (p != null) {
				pt.assign(p);
				return new Classification(3, 0);
			}
		}

		// With nothing usable, the mouse position itself is the candidate.
		pt.assign(mouse);
		return new Classification(0);
	}

	// splits the conic along the line through the mouse position in the
	// given direction
	private static void decomposeParabola(ComplexMatrix3 matrix,
			Vec direction, Vec first, Vec second, Vec mouse) {
		// Uses fresh vectors rather than the shared scratch fields, so first and second may safely
		// be scratch vectors.
		Vec normal = new Vec(0, 0, 0);
		Vec cross = new Vec(0, 0, 0);
		normal.assign(direction).normalizeLargest();
		cross.setCrossProduct(mouse, normal);
		cross.normalizeLargest();
		matrix.decomposeWith(cross, first, second);
	}

	private static void decompose(ComplexMatrix3 matrix, Vec direction,
			Vec first, Vec second, Vec mouse) {
		new Vec(0, 0, 0);
		new Vec(0, 0, 0);
		new Vec(0, 0, 0);
		Vec cross = new Vec(0, 0, 0);
		Vec normal = new Vec(0, 0, 0);
		normal.assign(direction).normalizeLargest();
		// normalize is called on the conic's own matrix object, so whatever it changes stays with
		// the conic after this call.
		matrix.normalize();
		cross.setCrossProduct(mouse, normal);
		cross.normalizeLargest();
		matrix.decomposeWith(cross, first, second);
	}

	/**
	 * Zero-based like getLineAt but with the compare done before the increment. For [segA, line,
	 * segB], i=1 returns segB; null if out of range.
	 */
	private static LineSegment getEntityAt(int i, Collection objects) {
		Object o;
		PGElement e;
		int count = 0;
		for (Iterator it = objects.iterator(); it.hasNext();) {
			o = it.next();
			e = unwrap(o);
			if (e instanceof LineSegment) {
				if (count == i) {
					return (LineSegment) e;
				}
				count++;
			}
		}
		return null;
	}

	/**
	 * Zero-based index among conics only, counting the same way as getLineAt; null when there are
	 * fewer conics.
	 */
	private static PGConic getConicAt(int i, Collection objects) {
		Object o;
		PGElement e;
		int count = -1;
		for (Iterator it = objects.iterator(); it.hasNext();) {
			o = it.next();
			e = unwrap(o);
			if (e instanceof PGConic) {
				count++;
				if (count == i)
					return (PGConic) e;
			}
		}
		return null;
	}

	/**
	 * Counts entries whose unwrapped element is a PGConic, including ArrowConic.
	 */
	private static int countConics(Collection objects) {
		PGElement e;
		int count = 0;
		for (Iterator it = objects.iterator(); it.hasNext();) {
			e = unwrap(it.next());
			if (e instanceof PGConic) {
				count++;
			}
		}
		return count;
	}

}
