/*
 * Keeps one point on a line or a segment; setElements picks type and clampEnds from the input's
 * class. For type 0 the point is where the line meets the transform's perpendicular through
 * resultVec. For type 1 the point is placed on the segment from the stored ratio. A drag runs
 * addElement or useJitterTarget, then updateEndpoints, then setOffset or moveToTarget. These set
 * followHandle, so the next updateGeometry projects resultVec even for a segment. ratio and
 * resultVec are the persisted state, registered with context and undo and written out for
 * reloading.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Collection;
import java.util.Vector;

@Load
public class PointOnLine
    extends Algorithm
    implements PointSetAlgorithm {

    private PGPoint point;
    private PGFlat line;

    /**
     * Stays 1 until setElements sees the input class; setComplexValue can overwrite it from saved
     * data.
     */
    private int type = 1;
    /**
     * True only for a LineSegment input; updateEndpoints then pulls the handle back to an end
     * point when the ratio leaves 0..1.
     */
    private boolean clampEnds;

	public final PGFlat getLine() {
        return line;
    }

    /**
     * Set by setOffset and moveToTarget.
     */
    private boolean followHandle;

	// 0 = point on a line, 1 = point on a segment

	public final int getType() {
		return type;
	}

	private Complex tmpComplex = new Complex();

    /**
     * Recomputes ratio from the current point. For a segment, with a and b the two products of
     * determinants (a cross ratio with the segment's midpoint), ratio = b / (a + b), so a = b gives
     * 0.5. Dividing both by their common length leaves this quotient unchanged.
     */
    private void computeRatioFromConic() {
    	
    	if (line instanceof LineSegment) {

			LineSegment segment = (LineSegment) line;
			Vec2.ZERO_VEC.randomize();
			Vec2.SCRATCH1.setTripleProduct(Vec2.ZERO_VEC, segment.start, segment.normal);
			Vec2.SCRATCH2.setTripleProduct(Vec2.ZERO_VEC, segment.end, point.coord);
			Vec2.SCRATCH3.setTripleProduct(Vec2.ZERO_VEC, segment.start, point.coord);
			Vec2.SCRATCH4.setTripleProduct(Vec2.ZERO_VEC, segment.end, segment.normal);
			Vec2.SCRATCH1.multiply(Vec2.SCRATCH2);
			Vec2.SCRATCH3.multiply(Vec2.SCRATCH4);

			// tmp1 carries a and b as one four-component vector, so the normalization below scales
			// both by the same length.
			tmp1.re1 = Vec2.SCRATCH1.re;
			tmp1.re2 = Vec2.SCRATCH3.re;
			tmp1.im1 = Vec2.SCRATCH1.im;
			tmp1.im2 = Vec2.SCRATCH3.im;
			tmp1.kind = 0;
	
			double norm2 = tmp1.re1 * tmp1.re1 + tmp1.im1 * tmp1.im1 + tmp1.re2 * tmp1.re2 + tmp1.im2 * tmp1.im2;
			if (norm2 != 0.0) {
				double length = Math.sqrt(norm2);
				tmp1.re1 /= length;
				tmp1.im1 /= length;
				tmp1.re2 /= length;
				tmp1.im2 /= length;
			} else {
				// When all four parts are zero the pair stays zero, which leads to the zero-sum
				// branch below.
				tmp1.setZero();
			}
			
			// ratio first holds a + b; it is then inverted and multiplied by b. Example: a = 3, b
			// = 1 become 3/√10 and 1/√10, sum 4/√10, inverse √10/4, times 1/√10 gives 0.25.
			ratio.re = tmp1.re1 + tmp1.re2;
			ratio.im = tmp1.im1 + tmp1.im2;
			
			// invert the ratio
			double abs2 = ratio.re * ratio.re + ratio.im * ratio.im;
			// With a zero sum, Math.log(0.0) makes ratio.re negative infinity and error is set to
			// 1 instead of dividing by zero.
			if (abs2 == 0.0) {
				ratio.re = Math.log(0.0);
				ratio.im = 0.0;
				ratio.error = 1;
			} else {
				double re = ratio.re / abs2;
				double im = -ratio.im / abs2;
				ratio.re = re;
				ratio.im = im;
			}
			ratio.multiplyBy(tmp1.re2, tmp1.im2);
    	
    	} else {

			// For a line, the first two inputs of the line's own algorithm must be PGFlat
			// elements; only f2 is z-normalized.
			f1.assign(((PGFlat) line.algorithm.getInputs()[0]).coord);
			f2.assign(((PGFlat) line.algorithm.getInputs()[1]).coord).normalizeZ();
			
			// When f1 is at infinity and the ratio is already nonzero, the ratio becomes 1; when
			// f2 is at infinity it becomes 0. Both return before the triple products.
			if (f1.isNearZeroZ() && !ratio.isZero()) {
				ratio.setReal(1);
				return;
			}
	
			if (f2.isNearZeroZ()) {
				ratio.setReal(0);
				return;
			}
			
			
			tmpVecPto.assign(this.point.coord).normalizeZ();
				
			
			// ratio = [f1, P, L] / [f1, f2, L], with L the line and P the z-normalized point, so P
			// = f1 gives 0 and P = f2 gives 1.
			tmpComplex.setTripleProduct(f1, f2, line.coord);
			ratio.setTripleProduct(f1, tmpVecPto, line.coord);
			ratio.dividedBy(tmpComplex);
    	}
	}

	@Override
	public final void updateGeometry() {
		
	    // followHandle makes a segment point follow the handle once after setOffset or moveToTarget.
	    // It is cleared below, so later updates go back to the stored ratio.
	    if((type == 0)|| followHandle) { 
			
			// The point is the line's intersection with the perpendicular the transform builds
			// through resultVec; line.coord.state is passed on to the normalization.
			transform.perpendicular(line.coord, resultVec, tmpVec);
			point.coord.setCrossProduct(tmpVec, line.coord).normalizeChecked(line.coord.state);
			
	    	// For a degenerate Positionable line the ratio is recomputed from the new point so the
	    	// two stay in step.
	    	if (line.algorithm instanceof Positionable && ((Positionable) line.algorithm).isDegenerate()) {
				computeRatioFromConic();
			}
	    	
	    } else if (type == 1) {
	
			// The start and end get weights 1 - ratio.re and ratio.re, so ratio 0.25 gives 0.75
			// and 0.25; the imaginary part is ignored.
			LineSegment seg = (LineSegment) line;
			double t1 = -ratio.re + 1;
			double t2 = ratio.re;
			
			point.coord.rotateAround(Vec.tiltedUnit, seg.start, seg.end, seg.normal, t1, t2).flattenToXY().normalizeLargest();
	    }
 
	    followHandle = false;

	}

 
 
    @Override
    public final void setOffset(Complex c) {
    	// Marks the next updateGeometry to follow the handle, then places resultVec between
    	// startVec and handleVec according to c.
    	followHandle = true;
        resultVec.interpolateComplex(startVec, handleVec, c);
        resultVec.normalizeLargest();
	}

	@Override
	public final void moveToTarget() {
		followHandle = true;
		resultVec.assign(handleVec);
	}

	@Override
	public final void addElement(PGElement p, Vec position) {
        // The element argument is not used; only the position is kept, and clearing directional
        // makes updateEndpoints use it.
        dragVec.assign(position);
		directional = false;
    }

	private Vec startVec = new Vec(0,0,0);
	private Vec handleVec = new Vec(0,0,0);
	/**
	 * Persisted position on a segment: 0 at the start and 1 at the end under the weighting in
	 * updateGeometry.
	 */
	public Complex ratio = new Complex();

	private Vec f1 = new Vec(0,0,0);
	private Vec f2 = new Vec(0,0,0);
	private Vec tmpVecPto = new Vec(0,0,0);
	private Vec dragVec = new Vec(0,0,0);
	private Vec tmpVec = new Vec(0,0,0);
	private Vec resultVec = new Vec(0,0,0);
	private Vec2 tmp1 = new Vec2();


	@Override
	public final void updateEndpoints() {

		// The point's current position is the start of the setOffset range.
		startVec.assign(point.coord).normalizeLargest();
		if (directional) {	
			// While dragging, the handle is startVec jittered by 0.02, so the two ends used by
			// setOffset differ.
			handleVec.assign(startVec).jitter(0.02);		
			return;
		}
		
		
        // Outside jitter mode the handle is the addElement position.
        handleVec.assign(dragVec).normalizeLargest();
       
        // For a degenerate Positionable line the point is moved to the handle's projection and the
        // ratio is recomputed, so the clamp below sees the handle's ratio.
        if (line.algorithm instanceof Positionable && ((Positionable) line.algorithm).isDegenerate()) {
			
			transform.perpendicular(line.coord, handleVec, tmpVec);
			point.coord.setCrossProduct(tmpVec, line.coord).normalizeChecked(line.coord.state);
			
			computeRatioFromConic();
			// keep the handle within the segment's end points
			if (clampEnds) {
				// Example: ratio.re = 1.3 moves the handle to the end point and -0.2 moves it to
				// the start point; the casts require the input to be a PGLine.
				if (ratio.re > 1) {
					PGLine l = (PGLine) line;
					handleVec.assign(l.getEndPoint());
				}
				if (clampEnds && ratio.re < 0) {
					PGLine l = (PGLine) line;
					handleVec.assign(l.getStartPoint());
				}
			}
		}
    }
 
	private boolean directional;

	@Override
	public final void useJitterTarget() {
		directional = true;
	}
	
    @Override
    public final PGElement[] createElements(Dispatcher factory) {
        // A single output point; point and points[0] are the same object.
        points = new PGElement[1];
        point = new PGPoint(factory);
        points[0] = point;
        point.algorithm = this;
        return points;
    }

    @Override
    public final void setElements(PGElement[] el) {
        super.setElements(el);
        // A failing cast is printed and the fields keep their earlier values. An input that is
        // both a PGLine and a LineSegment ends with type 1, because the segment check comes
        // second.
        try {
        	line = (PGFlat)(inputs[0]);
        	if (inputs[0] instanceof PGLine) {
        		type = 0;
        		clampEnds =false;
        	}
        	if (inputs[0] instanceof LineSegment) {
        		type = 1;
        		clampEnds =true;
        	}
        	
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
 
	@Override
	public final void addToContext(TypeSevenElement ctx, DefaultUndoOperation undo) {
		super.addToContext(ctx, undo);
		// Both persisted values are registered with the context and the undo record;
		// removeFromContext removes the same four entries.
		ctx.add(resultVec);
		ctx.add(ratio);
		undo.add(resultVec);
		undo.add(ratio);
	}

	@Override
	public final void removeFromContext(TypeSevenElement ctx, DefaultUndoOperation undo) {
		super.removeFromContext(ctx, undo);
		ctx.remove(resultVec);
		ctx.remove(ratio);
		undo.remove(resultVec);
		undo.remove(ratio);
	}

	@Override
	public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement pgp) {
		TwoElementAlgorithm test = new IncidenceTest();
		test.setElements(new PGElement[] { inputs[0], points[0] });
		test.createElements(pgp.dispatcher);
		test.updateGeometry();
		
		v.addElement(test);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
	    return inspectorList;
	}
	
	/**
	 * Uses id 108, which getAttributeValue matches.
	 */
	private static Attribute ratioInspector = new MoveToInspectorField(
					0,
					0,
					1,
					108);
	
	private static Vector<Attribute> inspectorList;
	
	static {
		// Built once and shared by every instance through getAttributes.
		inspectorList = new Vector<Attribute>();
		inspectorList.add(ratioInspector);
	}
	
	@Override
	public final Object getAttributeValue(Attribute attr)
		throws UnsupportedAttributeException {
	    
	    switch (attr.getId()) {
	        case 108: // id of ratioInspector
	        	
				if (parent == null) {
					return resultVec.toConjugateString();
				} else {
					return resultVec.toFractionString();
				}

	        default:
	            // Any other attribute id is rejected.
	            throw new UnsupportedAttributeException(this, attr, null);
	    }
	}
	
	@Override
	public final void reset() {
		// Sets the stored target to the point's current position.
		resultVec.assign(point.coord);
	}

	@Override
	public final boolean isComplete() {
		return true;
	}
	

	@Override
	public final int getExtraArgCount() {
		return 1;
	}

	@Override
	public final void storeExtras(Vector v) {
		// Only resultVec is restored here; type and ratio come back through setComplexValue from
		// the lines writeExtra prints.
		resultVec.assign((Vec)v.elementAt(0));		
	}

	@Override
	public final void collectArguments(Collection<Object> v) {
		v.add(resultVec);
	}
	
	@Override
	public final void writeExtra(PrintWriter w, PGElement pge) {
		// Emits two setAlgData calls keyed TYPE and RATIO, the keys setComplexValue reads.
		w.println(pge + ".setAlgData(\"TYPE\"," + type + ");");
		w.println(pge + ".setAlgData(\"RATIO\"," + ratio + ");");
	}
	
	@Override
	public final void setComplexValue(String key, Complex value) {

		if (key.equals("TYPE"))
			type = (int) value.re;

		if (key.equals("RATIO")) {
			ratio.assign(value);
			updateGeometry(); // update UNCONDITIONALLY
		}
	}

	@Override
	public final String getDescription(ExpressionFormatter formatter) {
        StringBuilder b = new StringBuilder();
        b.append(super.getDescription(formatter));
        b.append(";");
        // A segment point is described by its ratio, a line point by resultVec.
        if (type == 1)
        	b.append(ratio.format());
        if (type == 0)
        	b.append(resultVec.toFormattedString());

        return b.toString();

    }

	@Override
	public final boolean accepts(Algorithm2 other) {
		// Accepted only for another PointOnLine on the same input object.
		return (((other instanceof PointOnLine) && (other.getInputs()[0] == inputs[0])));
	}

}
