package de.telnetec.algorithms;

import de.telnetec.geometry.AlphaParameter;
import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.IntValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

/**
 * Angle between two flats meeting in a vertex.
 * Input: two flats and the vertex point.
 * Output: one angle parameter.
 */
@Load
public class Angle extends AbstractAlgorithm {

	/**
	 * Flat coordinates are shared with the inputs in setElements, not copied, so they follow the
	 * flats as they move.
	 */
	private Vec pointA, pointB; // coordinates of the two defining flats
	private PGPoint vertexPoint;
	
	private Vec firstBasis, secondBasis;
	/** The two circular points of the kind, taken from the transform in computeFlags. */
	private Vec circularI, circularJ;

	private Complex result, quotient;
	private AlphaParameter alpha;
	
	private Complex crossAS, crossAT, crossBS, crossBT;
	private Complex ratioA, ratioB;
	
	/**
	 * Set when no branch is clearly closest to the previous angle; computeFlags then adds one to
	 * the returned count.
	 */
	private boolean invalid;
	
	public boolean reversed;
	public boolean initialized;
	
	// neighbouring branches of the angle, used to keep it continuous
	private Complex minusBranch;
	private Complex plusBranch;

	private Complex lastAngle;
	/**
	 * Turn count and last angle are saved by collectArguments and registered for undo, so the
	 * followed branch survives reloading and undo.
	 */
	private IntValue turns; // number of half turns added to the angle
	
	private boolean directionZero;

	private Vec joinA, joinB;

	/** The coordinates of the first defining flat, shared with the input. */
	public final Vec getFirstDirection() {
		return pointA;
	}

	/** The coordinates of the second defining flat, shared with the input. */
	public final Vec getSecondDirection() {
		return pointB;
	}
	
	public Angle() {

		new Vec(0.0, 0.0, 0.0);
		new Vec(0.0, 0.0, 0.0);
		firstBasis = new Vec(0.0, 0.0, 0.0);
		secondBasis = new Vec(0.0, 0.0, 0.0);
		quotient = new Complex();
		new Complex();
		
		result = new Complex();
		crossAS = new Complex();
		crossAT = new Complex();
		crossBS = new Complex();
		crossBT = new Complex();
		ratioA = new Complex();
		ratioB = new Complex();
		invalid = false;
		
		initialized = false;

		minusBranch = new Complex();
		plusBranch = new Complex();
		lastAngle = new Complex();
		turns = new IntValue();
		directionZero = false;
		new Complex();
		joinA = new Vec(0.0, 0.0, 0.0);
		joinB = new Vec(0.0, 0.0, 0.0);
	}

	/**
	 * Take over the vertex; the euclidean case needs no further update.
	 */
	@Override
	public final void updateGeometry() {
		origin = transform.matrix;
		direction.assign(vertexPoint.coord);
		// A vertex with all coordinates zero forces the angle to zero in assignPoints and,
		// outside the euclidean case, fixes the count at two.
		directionZero = direction.isNearZero();
		if (!(transform instanceof Euclidean))
			super.updateGeometry();
	}
	
	/**
	 * Compute the angle and return the flags; one is added when
	 * the angle could not be followed continuously.
	 */
	@Override
	public final int computeFlags() {
		if (transform instanceof Euclidean) {
			circularI = ((Euclidean)transform).getCircularI();
			circularJ = ((Euclidean)transform).getCircularJ();
			assignPoints();
			if (invalid) {
				return 1 + state.value;
			}
			return 0 + state.value;
		}
		else {
			if (directionZero) {
				assignPoints();
				// With a zero vertex the count is set to two here instead of being taken from the
				// superclass.
				state.value = 2;
				if (invalid) {
					return 1 + state.value;
				}
				return 0 + state.value;
			}
			else return super.computeFlags();
		}
	}
	
	@Override
	public final void syncFromPoints() {
		currentA.assign(firstBasis);
		currentB.assign(secondBasis);
		lastAngle.assign(alpha.value);
	}

	/**
	 * Compute the angle from the cross ratio of the two flats with the basis
	 * and choose the branch closest to the previous angle.
	 */
	@Override
	public final void assignPoints() {
		// Orientation 0 measures from circularI to circularJ and 1 swaps them; any other value keeps
		// the bases from the previous call.
		if (side == 0) {
			firstBasis.assign(circularI);
			secondBasis.assign(circularJ);
		}
		if (side == 1) {
			firstBasis.assign(circularJ);
			secondBasis.assign(circularI);
		}
		// In the euclidean case each flat is first joined with the origin, and the triple products
		// use these joins instead of the flat coordinates.
		if (transform != null && transform.isEuclidean()) {
			joinA.setCrossProduct(pointA, ((Euclidean)transform).getOrigin());
			joinB.setCrossProduct(pointB, ((Euclidean)transform).getOrigin());
			crossAS.setTripleProduct(((Euclidean)transform).getOrigin(), joinA, firstBasis);
			crossAT.setTripleProduct(((Euclidean)transform).getOrigin(), joinA, secondBasis);
			crossBS.setTripleProduct(((Euclidean)transform).getOrigin(), joinB, firstBasis);
			crossBT.setTripleProduct(((Euclidean)transform).getOrigin(), joinB, secondBasis);
		}
		else {
			crossAS.setTripleProduct(Vec.unitZ, pointA, firstBasis);
			crossAT.setTripleProduct(Vec.unitZ, pointA, secondBasis);
			crossBS.setTripleProduct(Vec.unitZ, pointB, firstBasis);
			crossBT.setTripleProduct(Vec.unitZ, pointB, secondBasis);
		}
		// The angle comes from the cross ratio (AS*BT)/(AT*BS); reversing inverts it, which
		// negates the logarithm and so the angle.
		ratioA.assign(crossAS).multiply(crossBT);
		ratioB.assign(crossAT).multiply(crossBS);
		if (reversed) {
			quotient.assign(ratioB).dividedBy(ratioA);
		}
		else {
			quotient.assign(ratioA).dividedBy(ratioB);
		}
		// This is only the principal value; the branch tracking below adds multiples of pi.
		result.setLog(quotient).multiply(transform.angleFactor());
		if (directionZero) {
			result.set(0.0, 0.0);
		}
		invalid = false;
		// If no branch wins below, alpha keeps this value without the turns offset and lastAngle
		// is left unchanged.
		alpha.value.assign(result);
		if (initialized) {
			// turns counts half turns, so turns = 3 adds 3*pi, about 9.42, to the real part.
			result.re += turns.value * Math.PI;
			plusBranch.assign(result).addReal(Math.PI);
			minusBranch.assign(result).addReal(-Math.PI);
			double distResult = (result.re - lastAngle.re) * (result.re - lastAngle.re)
					+ (result.im - lastAngle.im) * (result.im - lastAngle.im);
			double distPlus = (plusBranch.re - lastAngle.re) * (plusBranch.re - lastAngle.re)
					+ (plusBranch.im - lastAngle.im) * (plusBranch.im - lastAngle.im);
			double distMinus = (minusBranch.re - lastAngle.re) * (minusBranch.re - lastAngle.re)
					+ (minusBranch.im - lastAngle.im) * (minusBranch.im - lastAngle.im);
			// A candidate wins only if its squared distance to the last angle is at most a
			// hundredth of both others. Distances 0.01, 9 and 11 keep the current branch; 1, 2 and
			// 3 pick none.
			if (distResult <= distPlus / 100.0 && distResult <= distMinus / 100.0) {
				alpha.value.assign(result);
				lastAngle.assign(alpha.value);
			}
			else if (distPlus <= distResult / 100.0 && distPlus <= distMinus / 100.0) {
				alpha.value.assign(plusBranch);
				// Moving to a neighbouring branch updates the turn count, so the next call starts
				// on that branch.
				turns.value++;
				lastAngle.assign(alpha.value);
			}
			else if (distMinus <= distResult / 100.0 && distMinus <= distPlus / 100.0) {
				alpha.value.assign(minusBranch);
				turns.value--;
				lastAngle.assign(alpha.value);
			}
			else {
				// no branch is clearly closest to the previous angle
				invalid = true;
			}
		}
		else {
			// The first computation has nothing to follow and is accepted as it is.
			initialized = true;
			lastAngle.assign(alpha.value);
		}
		alpha.value.setExact(3);
	}
	
	@Override
	public final void storeState() {
		super.storeState();
		// Keeps lastAngle in step with the stored state so tracking continues from it.
		lastAngle.assign(alpha.value);
	}
	  
	/**
	 * Connect the inputs to fast variables: two flats and the vertex.
	 */
	@Override
	public final void setElements(PGElement[] elements) {
		super.setElements(elements);
		pointA = ((PGFlat)inputs[0]).coord;
		pointB = ((PGFlat)inputs[1]).coord;
		vertexPoint = (PGPoint)inputs[2];
		origin = transform.matrix;
		direction = new Vec(0.0, 0.0, 0.0);
	}
	
	/**
	 * Create result elements.
	 * That is, one parameter.
	 */
	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		alpha = new AlphaParameter(dispatcher);
		alpha.algorithm = this;
		// A lastAngle restored by storeExtras becomes the parameter's initial value.
		alpha.value.assign(lastAngle);
		points = new PGElement[] { alpha };
		return points;
	}
	
	/**
	 * Match lines against arguments.
	 */
	public final int classifyArguments(ElementCollection ec) {
		int lines = ec.countLines();
		// More than two lines gives 1, exactly one line gives 2, otherwise 3.
		if (lines > 2) return 1;
		
		if (lines == 1) {
			ec.getLine(0);
			return 2;
		}
		return 3;
	}
	
	@Override
	public final int getDegree() {
		return 1;
	}
	
	@Override
	public final int getExtraArgCount() {
		// Must equal the number of values written by collectArguments and read by storeExtras.
		return 4;
	}
	
	@Override
	public final void storeExtras(Vector v) {
		// Reads in the order collectArguments writes: last angle, turns, reversed, side.
		// Restored state counts as initialized, so the next computation follows the stored branch.
		lastAngle.assign((Complex)v.elementAt(0));
		turns.value = (int)((Complex)v.elementAt(1)).re;
		reversed = ((Bool)v.elementAt(2)).value;
		side = (int)((Complex)v.elementAt(3)).re;
		initialized = true;
	}
	
	@Override
	public final void collectArguments(Collection<Object> collection) {
		collection.add(lastAngle);
		collection.add(new Complex(turns.value, 0.0));
		collection.add(new Bool(reversed));
		collection.add(new Complex(side, 0.0));
	}

	@Override
	public final void addToContext(TypeSevenElement pre,
			   					   DefaultUndoOperation undo)
	{
		super.addToContext(pre,undo);
		pre.add(turns); undo.add(turns);
		pre.add(lastAngle); undo.add(lastAngle);
	}

	@Override
	public final void removeFromContext(TypeSevenElement pre,
			   						    DefaultUndoOperation undo)
	{
		super.removeFromContext(pre,undo);
		pre.remove(turns); undo.remove(turns);
		pre.remove(lastAngle); undo.remove(lastAngle);
    }
}
