/*
 * Builds and updates a closed polygon of n vertices and n sides inside a geometry construction,
 * starting from two input points and, in line mode, two input lines. createElements allocates n-1
 * output points and n output segments, and the vertices and sidePoints arrays hold the same
 * vectors as those outputs. setElements then binds the inputs and, outside line mode, prepares a
 * rotation by 2π/n about the first point. updateGeometry must run after both: it gets a step
 * matrix, either from that rotation or from the two lines, applies it repeatedly to the second
 * point to place the vertices, and joins vertex j to vertex j+step to form each side. Subclasses
 * fix the side count and step and may supply an angle table.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.MatrixElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

/**
 * Measurement polygon.
 */
@Load
public class PolygonMP
	extends Algorithm
	implements Definable, Positionable, PortProvider {

	@Override
	public final boolean hasMultipleOutputs() {
		return false;
	}
	/**
	 * Start and end points are both the zero vector and isDegenerate reports true, whatever the
	 * current vertices are.
	 */
	@Override
	public final Vec getStartPoint() {
		return Vec.zero;
	}
	@Override
	public final Vec getEndPoint() {
		return Vec.zero;
	}
	@Override
	public final boolean isDegenerate() {
		return true;
	}

	@Override
	public void setTransform(Construction3 construction3) {
		// The inner rotation receives the construction before this object does, so setElements and
		// updateGeometry later use it with the same transform.
		rotation.setTransform(construction3);

		super.setTransform(construction3);
	}

	public boolean isLineMode() {
		return lineMode;
	}

	/**
	 * acceptsArguments also switches this on when it sees two points and two lines; the mode
	 * decides which inputs setElements reads and where updateGeometry gets its step matrix.
	 */
	public final void enableLineMode(boolean enable) {
		lineMode = enable;
	}



	/**
	 * Sizes every array from getSideCount, which must not change before updateGeometry runs. With
	 * n sides the result holds n-1 points at indices 0..n-2, then n segments at n-1..2n-2; for n =
	 * 5 that is points 0..3 and segments 4..8. vertices[0] stays null here and is set in
	 * updateGeometry.
	 */
	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		this.points =
			new PGElement[2 * getSideCount() - 1];
		this.vertices = new Vec[getSideCount()];
		this.sidePoints = new Vec[getSideCount()];
		sides = new LineSegment[getSideCount()];

		int i;
		for (i=0;i<getSideCount()-1;i++) {
			points[i] = new PGPoint(dispatcher);
			vertices[i+1] = ((PGPoint) points[i]).coord;
			points[i].algorithm = this;
		}
		for (i=0; i<getSideCount(); i++) {
			int j = i+getSideCount()-1;
			points[j] = new LineSegment(dispatcher);
			sidePoints[i] = ((LineSegment) points[j]).coord;
			sides[i] = ((LineSegment) points[j]);
			// Each segment gets fresh normal, start and end vectors; updateGeometry later replaces
			// start and end with the vertex vectors themselves.
			sides[i].normal = new Vec(0,0,0);
			sides[i].start = new Vec(0,0,0);
			sides[i].end = new Vec(0,0,0);
			points[j].algorithm = this;
		}

		return points;
	}



	/**
	 * firstPoint supplies state flags for normalization and the base for perpendiculars;
	 * secondPoint becomes vertex 0.
	 */
	public Vec firstPoint;
	public Vec secondPoint;
	/**
	 * vertices[j] for j ≥ 1 is the coord object of output point j-1, and sidePoints[j] is the
	 * coord of output segment j, so writing into these arrays moves the outputs.
	 */
	public Vec[] vertices;
	public Vec[] sidePoints;
	public LineSegment[] sides;
	private PGPoint basePoint;
	/**
	 * Yields the vertex step matrix outside line mode; it must receive the transform before use.
	 */
	private TrRotationPNumb rotation = new TrRotationPNumb();
	/**
	 * After updateGeometry, 2π divided by the angle measured between side step and side 0.
	 */
	public Complex totalAngle = new Complex();
	private MatrixElement rotationElement;
	Vec scratch = new Vec(0d,0d,0d);
	private boolean lineMode;
	private Vec lineA, lineB;

	/**
	 * Read only through getSideCount; every subclass overrides that as final, so for them this
	 * field and setSideCount have no effect.
	 */
	int sideCount = 5;
	private int step = 1;

	public int getSideCount() {
		return this.sideCount;
	}
	public int getStep() {
		return this.step;
	}

	@Override
	public final void setElements(PGElement[] newpgElements) {
		super.setElements(newpgElements);

		try {
			// Reads inputs in the order createFromArguments builds them: points at 0 and 1, then
			// in line mode lines at 2 and 3.
			basePoint = (PGPoint) inputs[0];
			firstPoint = ((PGPoint)inputs[0]).coord;
			secondPoint = ((PGPoint)inputs[1]).coord;

			if (isLineMode()) {
				lineA = ((PGLine)inputs[2]).coord;
				lineB = ((PGLine)inputs[3]).coord;
				// Line mode returns here without setting up the rotation, so updateGeometry must
				// take the line branch.
				return;
			}

			PGNumber degree = new PGNumber( ((PGPoint)this.inputs[0]).dispatcher );
			// A full turn divided by the side count, e.g. 2π/6 ≈ 1.047 for six sides.
			degree.value = new Complex( (2 * Math.PI)/getSideCount() );
			rotation.setElements( new PGElement [] { basePoint, degree} );
			rotation.createElements( ((PGPoint)this.inputs[0]).dispatcher );
		} catch (Exception x) {
			for (PGElement pgElement : this.inputs) {
				System.out.println("pgElement = " + pgElement);
			}
			x.printStackTrace();
		}
	}

	public final void setSideCount(int sideCount) {
		this.sideCount = sideCount;
	}

	@Override
	public final int classifyArguments(ElementCollection elements) {
		// Goes by point count alone: more than two points gives 0, exactly one gives 1, and zero
		// or two give 2.
		int i = elements.countPoints();
		if (i > 2)
			return 0;
		if (i == 1)
			return 1;
		return 2;
	}

	@Override
	public void createFromArguments(ElementCollection arguments) {
		if (isLineMode()) {
			setElements(new PGElement[] {
					arguments.getPoint(0),
					arguments.getPoint(1),
					arguments.getLine(0),
					arguments.getLine(1)
				});
		} else {
			setElements(new PGElement[] {
					arguments.getPoint(0),
					arguments.getPoint(1)
				});
		}
	}

	@Override
	public final boolean acceptsArguments(ElementCollection collection) {
		// Side effect: two points together with two lines switch lineMode on. Any other counts
		// leave lineMode unchanged, and the collection is accepted when it has exactly two points,
		// whatever its lines.
		boolean ok = ((collection.countPoints() == 2)
				&& (collection.countLines() == 2));
		if (ok) {
			lineMode = true;
			return ok;
		} else
			return (collection.countPoints() == 2);
	}

	/**
	 * Untabulated default: index 0 for any angle and angle 0 for any index; each tabulated
	 * subclass overrides all three of these methods.
	 */
	public int indexForAngle(double angle) {
		return 0;
	}
	public double angleForIndex(int index) {
		return 0.0;
	}
	public boolean isTabulated() {
		return false;
	}


	/** used in line mode */
	private Vec vecToFirst = new Vec(0,0,0);
	private Vec vecToSecond = new Vec(0,0,0);
	private Vec normalA = new Vec(0,0,0);
	private Vec normalB = new Vec(0,0,0);
	private Vec dirA = new Vec(0,0,0);
	private Vec dirB = new Vec(0,0,0);
	private Vec crossA = new Vec(0,0,0);
	private Vec crossB = new Vec(0,0,0);
	private Vec bisector = new Vec(0,0,0);
	private Vec zeroA = new Vec(0,0,0);
	private Vec zeroB = new Vec(0,0,0);
	private Vec tmpCenter = new Vec(0,0,0);
	private ComplexMatrix3 tmpRotation = new ComplexMatrix3();
	private Vec tmpPoint = new Vec(0,0,0);
	private ComplexMatrix3 tmpSum = new ComplexMatrix3();
	private ComplexMatrix3 tanA = new ComplexMatrix3();
	private ComplexMatrix3 tanB = new ComplexMatrix3();
	private ComplexMatrix3 partA = new ComplexMatrix3();
	private ComplexMatrix3 partB = new ComplexMatrix3();
	private ComplexMatrix3 partC = new ComplexMatrix3();
	private ComplexMatrix3 partD = new ComplexMatrix3();
	/**
	 * Matrix taking each vertex to the next; filled by the rotation or by updateFromLines before
	 * the vertex loop reads it.
	 */
	ComplexMatrix3 resultSum = new ComplexMatrix3();

	@Override
	public void updateGeometry() {
		// Outside line mode the step matrix is copied from the rotation's first output.
		if (!lineMode) {
			rotation.updateGeometry();
			rotationElement = (MatrixElement)rotation.points[0];
			resultSum.set(rotationElement.getPointA());
		} else
			updateFromLines();

		// Vertex 0 is the second input point's own vector, not a copy. Each later vertex is the
		// previous one multiplied by resultSum, so vertex j is the second point stepped j times;
		// normalization uses both input points' combined state flags.
		vertices[0] = secondPoint;
		for (int j=1; j<vertices.length; j++) {
			Vec x = vertices[j];
			x.assign(vertices[j-1]);
			x.rightMultiply(resultSum).normalizeChecked(firstPoint.state | secondPoint.state);
		}


		// Side j joins vertex j to vertex (j + step) mod n; with n = 5 and step 2, side 3 joins
		// vertices 3 and 0 and side 4 joins 4 and 1. Its sidePoint is the normalized cross product
		// of those two vertices.
		for (int j=0; j< sidePoints.length; j++) {
			Vec sp = sidePoints[j];
			int start = j % getSideCount();
			int end_incl = (j + getStep()) % getSideCount();
			sp.setCrossProduct(vertices[start], vertices[end_incl]);
			sp.normalizeChecked(firstPoint.state | secondPoint.state);
			// we are setting the sides here
			sides[j].start = vertices[start];
			// start and end refer to the vertex vectors, so they follow later vertex updates.
			sides[j].end = vertices[end_incl];
			// In the non-Euclidean branch the normal field ends as the sum of both end vertices,
			// each z-normalized, then scaled by normalizeLargest; the Euclidean branch stores the
			// midpoint from computeMidpoint.
			if (!(transform instanceof Euclidean)) {
				scratch.assign(vertices[end_incl]).normalizeZ();
				transform.perpendicular(sp, firstPoint, sides[j].normal);

				sides[j].normal.crossWith(sp);
				sides[j].normal.normalizeLargest();

				sides[j].normal.assign(vertices[start]).normalizeZ().add(scratch).normalizeLargest();
			} else {
				((Euclidean)transform).computeMidpoint(sides[j].start, sides[j].end, sides[j].normal);
				sides[j].normal.normalizeLargest();
			}
		}

		// Divides the measured angle by 2π and inverts, giving 2π over the angle; a measured π/3
		// yields 6.
		transform.measureAngle(sidePoints[getStep()], sidePoints[0], totalAngle);
		totalAngle.divideByReal(2*Math.PI).invert();
	}

	@Override
	public final int portCount() {
		// No ports; createPort returns the shared default filter instance.
		return 0;
	}
	@Override
	public final ElementFilter createPort() {
		return DefaultElementFilter.getInstance();
	}


	/**
	 * Writes its result only into matrixC, but tmpSum and tmpPoint are shared scratch, so calls
	 * must not overlap. matrixC becomes the cofactor matrix of the matrix built from rayA, rayB
	 * and scratchA, multiplied by the cofactor matrix built from scratchB transformed by it, then
	 * normalized.
	 */
	private void computeIntersectionAngle(
			Vec rayA, Vec rayB, Vec scratchA, Vec scratchB, ComplexMatrix3 matrixC) {
		tmpSum.setFromVectors(rayA, rayB, scratchA);
		matrixC.setCofactors(tmpSum);

		tmpPoint.assign(scratchB).rightMultiply(matrixC);
		tmpSum.setFromVector(tmpPoint);
		tmpSum.setCofactors(tmpSum);

		matrixC.multiply(tmpSum);
		matrixC.normalize();
	}


	/**
	 * Each call draws two fresh random vectors and crosses them with centerVec, then derives its
	 * two matrices from them; it overwrites the shared line-mode scratch fields.
	 */
	private void computeTangentPoints(Vec centerVec, ComplexMatrix3 tangentA, ComplexMatrix3 tangentB) {
		zeroA.randomize();
		zeroB.randomize();
		vecToFirst.setCrossProduct(centerVec, zeroA).normalizeZ();
		vecToSecond.setCrossProduct(centerVec, zeroB);

		vecToSecond.normalizeZ();
		bisector.assign(vecToFirst).add(vecToSecond).normalizeLargest();

		dirB.assign(vecToSecond);
		dirA.assign(vecToFirst);

		transform.perpendicular(centerVec, bisector, tmpCenter);
		transform.computeTranslation(bisector, vecToSecond, tmpRotation);
		tmpRotation.normalize();
		tmpRotation.decomposeWith(tmpCenter, normalA, crossA);
		normalA.normalizeLargest();
		crossA.normalizeLargest();

		// The B pair reuses the A results swapped: normalB takes crossA and crossB takes normalA.
		normalB.assign(crossA);
		crossB.assign(normalA);

		computeIntersectionAngle(vecToFirst, vecToSecond, normalA, normalB, tanA);
		computeIntersectionAngle(dirA, dirB, crossA, crossB, tanB);

		// tanB must be replaced by its transposed cofactor matrix before it is combined into tangentA.
		tanB.setCofactors(tanB).swapAcrossDiagonal();
		// tangentA is tanA times the transformed tanB, normalized after each step; tangentB is the
		// cofactor matrix of tangentA.
		tangentA.set(tanA);
		tangentA.normalize();
		tangentA.multiply(tanB);
		tangentA.normalize();
		tangentB.setCofactors(tangentA).normalize();
	}

	/**
	 * Fills resultSum for line mode: partA comes from the first line, partC from the second, and
	 * resultSum is partC multiplied by partA. setElements must already have bound lineA and lineB.
	 */
	public final void updateFromLines() {
		computeTangentPoints(lineA, partA, partB);
		computeTangentPoints(lineB, partC, partD);
		resultSum.set(partC).multiply(partA);
		resultSum.normalize();
	}
}
