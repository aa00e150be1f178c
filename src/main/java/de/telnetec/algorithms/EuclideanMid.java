/*
 * Computes the Euclidean midpoint of two input points and writes it into a PGPoint output. A point
 * whose isNearZeroZ test holds is passed through unchanged as the result instead.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class EuclideanMid extends Algorithm {

	@Override
	public final void updateGeometry() {
		if (pointA.isNearZeroZ())
			midpoint.assign(pointA).normalizeLargest();
		else if (pointB.isNearZeroZ())
			midpoint.assign(pointB).normalizeLargest();
		else {
			// If normalizeZ scales z to 1, the sum is proportional to the midpoint: for example,
			// (0,0,1) plus (2,4,1) gives (2,4,2), which is the same point as (1,2,1).
			midpoint.assign(pointA).normalizeZ();
			scratch.assign(pointB).normalizeZ();
			midpoint.add(scratch).normalizeLargest();
		}
	}

	@Override
	public final void setElements(PGElement[] elements) {
		super.setElements(elements);
		try {
			pointA = ((PGPoint) inputs[0]).coord;
			pointB = ((PGPoint) inputs[1]).coord;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		points = new PGElement[1];
		points[0] = new PGPoint(dispatcher);
		midpoint = ((PGPoint) points[0]).coord;
		points[0].algorithm = this;
		return points;
	}

	private Vec pointA;

	private Vec pointB;

	private Vec midpoint;

	private Vec scratch = new Vec(0, 0, 0);

	public final void setArguments(ElementCollection arg) {
		setElements(new PGElement[] { arg.getPoint(0), arg.getPoint(1) });
	}
}
