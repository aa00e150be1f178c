/*
 * Builds a conic from three input points and writes it straight into the matrix of its single
 * PGConic output. updateGeometry derives a normal from pointA and pointB, splits principalAxes
 * into two directions and feeds an axis and a tangent vector into Transformer.tangentConic with
 * pointC. setElements binds the point coordinates and takes baseQuadric from the shared transform.
 * createElements binds conicQuadric to the output's matrix, so it must run before updateGeometry.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Transformer;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class ConicPrincipleDirs extends Algorithm implements Definable {

	@Override
	public final void updateGeometry() {
		// The normal comes from pointA and pointB, and every later step in this method reads it,
		// so it has to be computed first.
		normalVector.setCrossProduct(pointA, pointB).normalizeLargest();

		// The state bits of normalVector and pointB are OR-ed and handed to normalizeChecked, so a
		// flag on either input carries over to axisVector.
		axisVector.transform(baseQuadric, normalVector).crossWith(pointB)
				.normalizeChecked(normalVector.state | pointB.state);

		// circleThrough has to fill principalAxes before decomposeWith reads it.
		transform.circleThrough(pointA, pointB, principalAxes);

		principalAxes.decomposeWith(normalVector, directionA, directionB);

		// The tangent is built from whichever decomposed direction is not near pointB; if
		// directionA lies at pointB, directionB is used instead.
		if (directionA.isNear(pointB))
			tangentVector.transform(baseQuadric, normalVector).crossWith(
					directionB).normalizeChecked(
					normalVector.state | directionB.state);
		else
			tangentVector.transform(baseQuadric, normalVector).crossWith(
					directionA).normalizeChecked(
					normalVector.state | directionA.state);

		transformer.tangentConic(axisVector, tangentVector, normalVector,
				normalVector, pointC, conicQuadric);

		// The result is normalized in place, so the output's conicMatrix is normalized after each
		// update.
		conicQuadric.normalize();
	}

	@Override
	public final void setElements(PGElement[] start) {
		super.setElements(start);
		try {
			pointA = ((PGPoint) inputs[0]).coord;
			pointB = ((PGPoint) inputs[1]).coord;
			pointC = ((PGPoint) inputs[2]).coord;

			// baseQuadric refers to the transform's own quadric matrix, so changes to it show up
			// in the next update.
			baseQuadric = transform.quadric;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		points = new PGElement[1];
		PGConic con = new PGConic(dispatcher);
		points[0] = con;
		// conicQuadric and the output conic share one matrix, which lets updateGeometry write the
		// result without copying it.
		conicQuadric = con.conicMatrix;
		points[0].algorithm = this;
		return points;
	}

	@Override
	public final boolean acceptsArguments(ElementCollection arg) {
		// Accepts exactly three points; classifyArguments reports partial progress toward that
		// count.
		return (arg.countPoints() == 3);
	}

	@Override
	public final void createFromArguments(ElementCollection input) {
		setElements(new PGElement[] { input.getPoint(0), input.getPoint(1),
				input.getPoint(2) });
	}

	@Override
	public final void addRelatedElements(Vector<TwoElementAlgorithm> vector, PGElement point) {
	}

	@Override
	public final int classifyArguments(ElementCollection arg) {
		// Returns the point count capped at 3: for example, 2 points give 2 and 5 points give 3.
		if (arg.countPoints() == 0)
			return 0;
		else if (arg.countPoints() == 1)
			return 1;
		else if (arg.countPoints() == 2)
			return 2;
		else
			return 3;
	}

	@Override
	public final boolean isFinished() {
		return true;
	}

	private Vec pointA;

	private Vec pointB;

	private Vec pointC;

	private Vec directionA = new Vec(0, 0, 0);

	private Vec directionB = new Vec(0, 0, 0);

	private Vec axisVector = new Vec(0, 0, 0);

	private Vec tangentVector = new Vec(0, 0, 0);

	private Vec normalVector = new Vec(0, 0, 0);

	private ComplexMatrix3 principalAxes = new ComplexMatrix3();

	private Transformer transformer = new Transformer();

	private ComplexMatrix3 baseQuadric;

	private ComplexMatrix3 conicQuadric;
}
