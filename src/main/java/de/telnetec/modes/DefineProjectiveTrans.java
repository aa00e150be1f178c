/*
 * Builds a transformation from the points collected by PointSequenceMode when finish runs. Placed
 * and pending points are interleaved into scratchPath, and outside circular geometries a midpoint
 * is appended when only one pair exists. TrProjection then receives the list, and its first output
 * is inserted and selected.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.TrProjection;
import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Hyperbolic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Application;

/**
 * A mode that defines a projective transformation from pairs of points.
 */
@Application
public class DefineProjectiveTrans extends PointSequenceMode {

	/** distances of the two midpoint candidates to the first placed point */
	private final Complex complexFirst = new Complex(), complexSecond = new Complex();
	@Override
	public int getLevel() {
		return 0;
	}

	@Override
	protected final void finish() {
		scratchPath.clear();

		// Pair up placed and pending points; a midpoint may be appended below.
		for (int i = 0; i < placedPoints.size(); ++i) {
			scratchPath.add(placedPoints.elementAt(i));
			scratchPath.add(pendingPoints.elementAt(i));
		}

		// This is an alias, not a copy, so adding to elements also extends scratchPath.
		ElementCollection elements = scratchPath;

		// With a single pair, Mid yields a result plus a copy at index 1. Hyperbolic geometry
		// keeps the one with the smaller quotientNorm; other geometries keep the one whose squared
		// complex distance to the placed point is smaller.
		if (!(port.construction.getGeometry() instanceof Circular) && placedPoints.size() == 1) {
			Mid midOp = new Mid();
			PGElement firstMid = port.runAlgorithmAt(midOp, scratchPath.toArray(), 0, false);
			PGElement secondMid = port.copyElement(firstMid, 1, false);

			Vec firstPoint = ((PGPoint) firstMid).coord;
			Vec secondPoint = ((PGPoint) secondMid).coord;

			if (port.construction.getGeometry() instanceof Hyperbolic) {
				if (firstPoint.quotientNorm() < secondPoint.quotientNorm()) {
					elements.add(firstMid);
				} else {
					elements.add(secondMid);
				}
			} else {
				port.construction.getGeometry().distance(firstPoint, scratchPath.getPoint(0).coord, complexFirst);
				port.construction.getGeometry().distance(secondPoint, scratchPath.getPoint(0).coord, complexSecond);
				if (complexFirst.normSquared() < complexSecond.normSquared()) {
					elements.add(firstMid);
				} else {
					elements.add(secondMid);
				}
			}
		}

		TrProjection trafo = new TrProjection();
		trafo.setTransform(port.construction.getGeometry());

		// If the arguments are rejected, nothing is committed or cleared, and the collected points
		// stay.
		if (trafo.acceptsArguments(elements)) {
			trafo.createFromArguments(elements);

			PGElement[] outputs = trafo.createElements(port);

			// When the transformation produced no points, the path is only cleared; otherwise its
			// output is finished, bound to the geometry and inserted.
			if (trafo.pointCount == 0) {
				scratchPath.clear();
			} else {
				trafo.updateGeometry();
				trafo.storeState();
				trafo.computeFlags();

				trafo.setTransform(port.construction.getGeometry());

				PGElement inserted = port.insertElement(outputs[0]);
				port.construction.setElementSelected(inserted, true);
			}

			port.history.commit((UndoOperation) null);

			placedPoints.removeAllElements();
			pendingPoints.removeAllElements();
			scratchPath.clear();
			currentView.removePainter(this);

			de.telnetec.Application.commandQueue.enqueue(port);
		}
	}
}
