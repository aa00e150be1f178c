/*
 * Measures the distance between two input points and stores it in the complex value of a
 * DistanceFunction output. transform.squaredDistance writes the squared distance into that value,
 * and the square root is then taken in place.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DistanceFunction;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class Dist extends Algorithm {

	@Override
	public final void updateGeometry() {
		// When squaredDistance returns false, both parts of the value are set to NaN, so an
		// undefined distance never keeps a stale number.
		if (transform.squaredDistance(pointA, pointB, distanceElement.value))
			distanceElement.value.sqrt();
		else
			distanceElement.value.set(Double.NaN, Double.NaN);
	}

	@Override
	public final void setElements(PGElement[] elements) {
		super.setElements(elements);
		// If the inputs are not PGPoints, the trace is printed and pointA and pointB keep their
		// previous values, which are null before the first successful call.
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
		points[0] = new DistanceFunction(dispatcher);
		distanceElement = (DistanceFunction) points[0];
		distanceElement.algorithm = this;
		return points;
	}

	private Vec pointA;

	private Vec pointB;

	private DistanceFunction distanceElement;

	public final void setArguments(ElementCollection arg) {
		setElements(new PGElement[] { arg.getPoint(0), arg.getPoint(1) });
	}
}
