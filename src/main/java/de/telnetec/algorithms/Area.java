/*
 * Computes an area into a label's value, either of a polygon from its vertices or of a conic from
 * its matrix. setElements chooses the source from the input's type, and updateGeometry recomputes
 * the value on each call. createElements must run before updateGeometry because it sets the label
 * that receives the result.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PointLabel;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Area extends Algorithm {

	@Override
	public final void updateGeometry() {
		if (fromPolygon) {
			// sum of the triple products of consecutive vertices
			previous.assign(((PGPoint)polygonPoints.lastElement()).coord).normalizeZ();
			label.value.set(0.0, 0.0);
			for (int i=0; i<polygonPoints.size(); i++) {
				current.assign(((PGPoint)polygonPoints.elementAt(i)).coord).
						normalizeZ();
				combined.setTripleProduct(previous, current, Vec.unitZ);
				label.value.add(combined);
				previous.assign(current);
			}
			// Dividing by -2 halves the summed triple products and flips their sign, so the result
			// is signed by the order of the vertices.
			label.value.divideByReal(-2.0);
		}
		else {
			// The value is pi times det(M) divided by the cube root term sqrt((M00*M11 -
			// M10*M01)^3); for the unit circle diag(1, 1, -1) that is pi * -1 / 1 = -pi, which the
			// check below turns into pi.
			coefA.setFromEntry00(conicMatrix);
			coefB.setFromEntry10(conicMatrix);
			coefC.setFromEntry01(conicMatrix);
			coefD.setFromEntry11(conicMatrix);
			coefA.multiply(coefD);
			coefB.multiply(coefC);
			combined.assign(coefA).subtract(coefB);
			root.assign(combined).multiply(combined).multiply(combined).sqrt();
			label.value.setDeterminant(conicMatrix).dividedBy(root).scale(Math.PI);
			if (label.value.re<0.0) {
				label.value.negate();
			}
		}
	}
	
	@Override
	public final void setElements(PGElement[] elements) {
		super.setElements(elements);
		if (inputs[0] instanceof PGPolygon) {
			polygonPoints = ((PGPolygon)inputs[0]).points;
			fromPolygon = true;
		}
		if (inputs[0] instanceof PGConic) {
			conicMatrix = ((PGConic)inputs[0]).conicMatrix;
			fromPolygon = false;
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		points = new PGElement[] { new PointLabel(dispatcher) };
		label = (PointLabel)points[0];
		points[0].algorithm = this;
		return points;
	}
	
    private Vector polygonPoints;
    private ComplexMatrix3 conicMatrix;
    private Vec previous = new Vec(0.0, 0.0, 0.0);
    private Vec current = new Vec(0.0, 0.0, 0.0);
	private PointLabel label;
	private boolean fromPolygon = false;
	
	private Complex coefA = new Complex();
	private Complex coefC = new Complex();
	private Complex coefB = new Complex();
	private Complex coefD = new Complex();
	private Complex combined = new Complex();
	private Complex root = new Complex();

	/**
	 * If there is both one conic and one polygon, the polygon is set last and wins.
	 */
	public final void setFromArguments(ElementCollection ec) {
		if (ec.countConics()==1) {
			setElements(new PGElement[] { ec.getConic(0) });
		}
		if (ec.countPolygons()==1) {
			setElements(new PGElement[] { ec.getPolygon(0) });
		}
	}
}
