/*
 * Computes the two angle bisectors of two lines at a given vertex and leaves them in startA and
 * startB. setElements orders the two lines, creates the work vectors through createElements when
 * needed, then runs updateGeometry and computeFlags once to get a first bisector. It sets reversed
 * from that bisector and runs both again. updateGeometry builds a basis through the vertex, weighs
 * the two lines against it with triple products and rebuilds one bisector from the other.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

/**
 * Angular bisector of two lines.
 * Input: two lines and their common point.
 * Output: two lines.
 */
@Load
public class AngularBisector extends Tracing2Algorithm implements Definable {

	private Vec lineDirA, lineDirB;
	private Vec vertex;
	
	private Vec basisA, basisB;
	
	/**
	 * With order 1, the constructor default, setElements swaps the two lines after picking them.
	 */
	public int order;
	private ComplexMatrix3 matrix;
	private PGLine firstLine, secondLine;
	private PGPoint vertexPoint;
	private boolean reversed;
	
	private Complex tripleA, tripleB, tripleC, tripleD, rootA, rootB;
	private Complex zA, zB;
	private Vec sumA, sumB, offsetA, offsetB;
	
	public AngularBisector() {
		order = 1;
		tripleA = new Complex();
		tripleB = new Complex();
		tripleC = new Complex();
		tripleD = new Complex();
		rootA = new Complex();
		rootB = new Complex();
		new Complex();
		new Complex();
		zA = new Complex();
		zB = new Complex();
		new Complex();
		sumA = new Vec(0.0, 0.0, 0.0);
		sumB = new Vec(0.0, 0.0, 0.0);
		offsetA = new Vec(0.0, 0.0, 0.0);
		offsetB = new Vec(0.0, 0.0, 0.0);
	}
	
	/**
	 * Compute both bisectors through the vertex.
	 * In the non-euclidean case the vertex is decomposed with the metric matrix.
	 */
	@Override
	public final void updateGeometry() {
		vertex.assign(vertexPoint.coord);
		if (transform instanceof Euclidean) {
			basisA.setCrossProduct(vertex, ((Euclidean)transform).getCircularI());
			basisB.setCrossProduct(vertex, ((Euclidean)transform).getCircularJ());
		}
		else
			matrix.decomposeWith(vertex, basisA, basisB);
		basisA.normalizeLargest();
		basisB.normalizeLargest();
		tripleA.setTripleProduct(vertex, lineDirA, basisA);
		tripleC.setTripleProduct(vertex, lineDirA, basisB);
		tripleB.setTripleProduct(vertex, lineDirB, basisA);
		tripleD.setTripleProduct(vertex, lineDirB, basisB);
		// rootA is the square root of the product of the two lines' triple products with basisB,
		// and rootB the same with basisA; a*e1 + b*e2 and a*e1 - b*e2 then give the two bisector
		// candidates.
		rootA.assign(tripleD).multiply(tripleC).sqrt();
		rootB.assign(tripleB).multiply(tripleA).sqrt();
		// Negating rootA turns the sum into the negated difference, so startA and startB trade
		// places up to sign.
		if (reversed) {
			rootA.negate();
		}
		offsetA.assign(basisA).multiplyByComplex(rootA); // a*e1
		offsetB.assign(basisB).multiplyByComplex(rootB); // b*e2
		startA.assign(offsetA).add(offsetB); // startA = a*e1 + b*e2
		startB.assign(offsetA).subtract(offsetB); // startB = a*e1 - b*e2
		// The candidate with the smaller squared norm is replaced by a sum of the two line
		// coordinates, each weighted by the triple product of the vertex, the other line and the
		// larger candidate.
		if (startA.squaredNorm() < startB.squaredNorm()) {
			zA.setTripleProduct(vertex, lineDirB, startB);
			zB.setTripleProduct(vertex, lineDirA, startB);
			sumA.assign(lineDirA).multiplyByComplex(zA);
			sumB.assign(lineDirB).multiplyByComplex(zB);
			startA.assign(sumA).add(sumB);
		}
		else {
			zA.setTripleProduct(vertex, lineDirB, startA);
			zB.setTripleProduct(vertex, lineDirA, startA);
			sumA.assign(lineDirA).multiplyByComplex(zA);
			sumB.assign(lineDirB).multiplyByComplex(zB);
			startB.assign(sumA).add(sumB);
		}
		startA.normalizeChecked(0);
		startB.normalizeChecked(0);
	}
	
	/**
	 * Connect the inputs to fast variables.
	 */
	@Override
	public final void setElements(PGElement[] elements) {
		super.setElements(elements);
		try {
			// If the first input is the line remembered by classifyArguments, only the second line
			// is taken; otherwise the first two inputs are taken in reverse order.
			if (inputs[0] == firstLine) secondLine = (PGLine)inputs[1];
			else {
				firstLine = (PGLine)inputs[1];
				secondLine = (PGLine)inputs[0];
			}
			if (order == 1) {
				PGLine swap = firstLine;
				firstLine = secondLine;
				secondLine = swap;
			}
			lineDirA = firstLine.coord;
			lineDirB = secondLine.coord;
			matrix = transform.matrix;
			vertexPoint = (PGPoint)inputs[2];
			reversed = false;
			// the work vectors are created together with the output elements
			if (vertex == null) createElements(firstLine.dispatcher);
			updateGeometry();
			computeFlags();
			// reversed follows the sign of the product of three triple products with Vec.unitZ;
			// when that product's real part squared is below 1e-20, reversed depends instead on
			// whether startA is near unitZ.
			tripleA.setTripleProduct(Vec.unitZ, lineDirA, startA);
			tripleB.setTripleProduct(Vec.unitZ, lineDirB, startA);
			tripleC.setTripleProduct(Vec.unitZ, lineDirA, lineDirB);
			tripleA.multiply(tripleB).multiply(tripleC);
			reversed = tripleA.re*tripleA.re < 1e-20 ? startA.isNear(Vec.unitZ) : tripleA.re < 0.0;
			updateGeometry();
			computeFlags();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Create result elements
	 */
	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		points = new PGElement[] {
				new PGLine(dispatcher),
				new PGLine(dispatcher) 
			};
		points[0].algorithm = this;
		points[1].algorithm = this;
		this.basisA = new Vec(0.0, 0.0, 0.0);
		this.basisB = new Vec(0.0, 0.0, 0.0);
		this.vertex = new Vec(0.0, 0.0, 0.0);
		return points;
	}

	/**
	 * Match lines against arguments.
	 */
	@Override
	public final int classifyArguments(ElementCollection ec) {
		// Returns 0 for more than two lines, 1 for a single line, which is remembered as firstLine
		// for setElements, and 2 for two lines or none.
		int lines = ec.countLines();
		if (lines > 2) return 0;
		
		if (lines == 1) {
			firstLine = ec.getLine(0);
			return 1;
		}
		return 2;
	}
	
	@Override
	public final void createFromArguments(ElementCollection ec) {
		// Takes the first two lines and the first point; acceptsArguments admits exactly two
		// lines.
		setElements(new PGElement[]{
				ec.getLine(0), 
				ec.getLine(1),
				ec.getPoint(0)
			});
	}
	
	@Override
	public final boolean acceptsArguments(ElementCollection ec) {
		if (ec.countLines()==2) {
			return true;
		}
		return false;
	}
}
