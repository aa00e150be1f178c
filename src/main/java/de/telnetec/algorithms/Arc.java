/*
 * Builds a circular arc as an ArrowConic from three points on top of the three-point circle it
 * extends. setElements binds the two circular points and the three point coordinates and hands the
 * same references to an existing arc element; createElements hands them over when the points are
 * already bound. Either call order therefore ends with the element sharing the input coordinates.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * Circular arc through three points.
 */
@Load
public class Arc extends CircleBy3 implements Definable {

	/**
	 * Connect elements to algorithm fields.
	 */
	@Override
	public final void setElements(PGElement[] elements) {
		inputs = elements.clone();
		try {
			// The cast needs a Euclidean transform; with any other transform the catch below
			// prints the exception and the point fields are left unset.
			pointD = ((Euclidean)transform).getCircularI();
			pointE = ((Euclidean)transform).getCircularJ();
			pointA = ((PGPoint)inputs[0]).coord;
			pointB = ((PGPoint)inputs[1]).coord;
			pointC = ((PGPoint)inputs[2]).coord;
			if (points != null && points[0] != null) {
				((ArrowConic)points[0]).pointA = pointA;
				((ArrowConic)points[0]).pointB = pointB;
				((ArrowConic)points[0]).pointC = pointC;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public final PGElement[] createElements(Dispatcher applet) {
		points = new PGElement[] {new ArrowConic(applet) };
		conicMatrix = ((ArrowConic)points[0]).conicMatrix;
		points[0].algorithm = this;
		// euclidean is true only when the style's class is exactly Euclidean, not a subclass.
		if (getStyle() != null)
			((ArrowConic)points[0]).euclidean = getStyle().getClass() == Euclidean.class;
		if (pointA != null) {
			((ArrowConic)points[0]).pointA = pointA;
			((ArrowConic)points[0]).pointB = pointB;
			((ArrowConic)points[0]).pointC = pointC;
		}
		return points;
	}
	
	@Override
	public final void addRelatedElements(Vector<TwoElementAlgorithm> pars, PGElement element) {
	}
	
}
