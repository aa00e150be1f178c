/*
 * Places and measures points on a circle-like input conic. setElements shares the conic's matrix
 * and setTransform binds parent. updateGeometry maps that matrix into origin, finds the center and
 * builds direction, then the superclass update computes startA and startB. A drag runs addElement
 * or useJitterTarget, then updateEndpoints, which fills midpoint and offset. setOffset then
 * interpolates between them into resultVec, or moveToTarget copies offset. resultVec is the one
 * stored argument: it is registered with context and undo and restored by storeExtras.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Vector;

/**
 * Keeps two points on the input conic, which must be a PGConic in inputs[0]. The geometry is
 * computed in the parent's untransformed frame and mapped back with parent.applyOrigin.
 */
@Load
public class PointOnCircleBasis
extends AbstractAlgorithm
implements PointSetAlgorithm {

    /**
     * setElements replaces this with the input conic's own matrix object, so every update reads
     * the conic's current values.
     */
    private ComplexMatrix3 conicMatrix = new ComplexMatrix3();

    /**
     * Set by addElement or useJitterTarget; updateEndpoints reads its coordinates, so one of them
     * must run first.
     */
    private PGPoint point;

	/**
	 * Reusable work vectors, so no Vec is allocated per call; scratch is shared by angleOf and
	 * getDescription.
	 */
	private Vec scratch = new Vec(0 ,0 ,0);
	private Vec secondPointVec = new Vec(0 ,0 ,0);
	/**
	 * midpoint and offset are the two ends that setOffset interpolates between; both are written
	 * only by updateEndpoints.
	 */
	private Vec midpoint = new Vec(0 ,0 ,0);
	private Vec offset = new Vec(0 ,0 ,0);
	/**
	 * Holds the addElement position after applyUnitInverse, the frame the center is computed in.
	 */
	private Vec anchorVec = new Vec(0 ,0 ,0);
	
    public PointOnCircleBasis() {
        // direction and origin are not declared in this class; they are created here because
        // updateGeometry and angleOf write into them.
        direction = new Vec(0, 0, 0);
        origin = new ComplexMatrix3();
    }

    /**
     * origin must already hold the mapped conic (from updateGeometry or updateEndpoints), because
     * the center is read from it through the transform's circular pointOf.
     */
    public final Complex angleOf(Vec vec) {
        Complex result = new Complex();

        scratch.assign(vec);
        parent.applyUnitInverse(scratch);
        
        ((Circular)transform).pointOf(origin, centerVec);
        
        scratch.normalizeZ();
        centerVec.normalizeZ();
        
        // Crossing two z-normalized points gives the line through vec and the center in
        // homogeneous coordinates; its angle against Vec.unitY is then measured.
        scratch.crossWith(centerVec);
        
        Construction3.EUCLIDEAN.measureAngle(
        		scratch,
        		Vec.unitY,
        		result);
        
        if (scratch.realX < 0) {
            result.addReal(Math.PI); // 0 - 2PI
        }

        return result;
    }

    /**
     * Writes center + (cos phi, sin phi) into v, the point that angleOf measures as phi.
     */
    public final void placePoint(Complex phi, Vec v) {

        ((Circular)transform).pointOf(origin, centerVec);
		
		centerVec.normalizeZ();
		
		// Complex sine and cosine let phi carry an imaginary part, whose parts go into the
		// imaginary x and y components.
		Complex cos = new Complex();
		Complex sin = new Complex();
		sin.setSin(phi);
		cos.setCos(phi);

        v.setComponents(
        		centerVec.realX + cos.re,
        		centerVec.imagX + cos.im,
        		centerVec.realY + sin.re,
        		centerVec.imagY + sin.im,
        		centerVec.realZ,
        		centerVec.imagZ);
        
        // v is built in the unmapped frame, so it is mapped back through parent before returning.
        parent.applyOrigin(v);
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher) {
        // Both output points are created together and refer back to this algorithm; storeExtras
        // calls this itself when points is still null.
        points=new PGElement[2];
        points[0]=new PGPoint(dispatcher);
        points[1]=new PGPoint(dispatcher);
        points[0].algorithm=this;
        points[1].algorithm=this;
        return points;
    }

    @Override
    public final void setTransform(Construction3 t) {
        super.setTransform(t);
        // Every geometry method reads parent, so setTransform must run before updateGeometry,
        // updateEndpoints or storeExtras.
        this.parent = t.getBasis();
    }

    @Override
    public final void setElements(PGElement[] el) {
        super.setElements(el);
        // The cast throws ClassCastException unless inputs[0] is a PGConic.
        PGConic c = (PGConic) inputs[0];
        this.conicMatrix = c.conicMatrix;
    }
    
    @Override
    public final void updateGeometry() {
    	
    	// origin is refilled from the conic on every call, then mapped through parent and
    	// normalized, so earlier updates do not carry over.
    	origin.set(conicMatrix);
        parent.transformConic(origin).normalize();
        // The center is taken with the Euclidean construction here, while angleOf and placePoint
        // use the transform's circular pointOf.
        Construction3.EUCLIDEAN.pointOf(origin, centerVec);
        centerVec.normalizeZ();
        
        // direction joins the center and resultVec, the stored drag target.
        direction.setCrossProduct(centerVec, resultVec);
        direction.normalizeLargest();
        
        super.updateGeometry();

        // startA and startB come out of super.updateGeometry in the unmapped frame, so these two
        // lines must follow that call.
        parent.applyOrigin(startA).normalizeLargest();
        parent.applyOrigin(startB).normalizeLargest();
    }

	private Vec resultVec = new Vec(0 ,0 ,0);
	
    @Override
    public final void setOffset(Complex c) {
        // Both ends must have been filled by updateEndpoints before this is called.
        resultVec.interpolateComplex(midpoint, offset, c);
        resultVec.normalizeLargest();
	}

	@Override
	public final void moveToTarget() {
		// Jumps straight to the offset end of the setOffset range.
		resultVec.assign(offset);
	}

	@Override
	public final void  addElement(PGElement el, Vec to) {
        // The cast requires a PGPoint. The target is mapped with applyUnitInverse so
        // updateEndpoints can cross it with the center in one frame, and clearing directional
        // selects the anchor branch there.
        this.point = (PGPoint) (el);
        anchorVec.assign(to);
        parent.applyUnitInverse(anchorVec);
		directional = false;
	}

    private Vec centerVec = new Vec(0 ,0 ,0);

    private ComplexMatrix3 tmp = new ComplexMatrix3();

    private Vec resultVecTmp = new Vec(0 ,0 ,0);
    
    @Override
    public final void updateEndpoints() {
        
        origin.set(conicMatrix);
        parent.transformConic(origin).normalize();
        Construction3.EUCLIDEAN.pointOf(origin, centerVec);
        centerVec.normalizeZ();
        
        // The dragged point is mapped into the center's frame. Their cross product is the line
        // through both, and crossing that with Vec.unitZ gives the line's point at infinity, its
        // direction.
        resultVecTmp.assign(point.coord);
        parent.applyUnitInverse(resultVecTmp);
        midpoint.setCrossProduct(centerVec, resultVecTmp).crossWith(Vec.unitZ).normalizeLargest();
        
        if (directional) {
        	// The 0.02 jitter keeps offset apart from midpoint, so setOffset interpolates between
        	// two different ends.
        	offset.assign(midpoint).jitter(0.02);
        } else {
        	// The same construction, applied to the anchor instead of the dragged point.
        	offset.setCrossProduct(centerVec, anchorVec).crossWith(Vec.unitZ).normalizeLargest();
        }
        
        // fall back to the midpoint direction if the offset is not valid
        if(offset.state != 0)
        	offset.assign(midpoint);
    }
    
	/**
	 * True after useJitterTarget and false after addElement; it selects the branch in
	 * updateEndpoints.
	 */
	private boolean directional;

	@Override
	public final void useJitterTarget() {
		// Jitter mode always drags the first output point.
		point = (PGPoint) (points[0]);
		directional = true;
	}

	@Override
	public final void addToContext(TypeSevenElement ctx, DefaultUndoOperation undo) {
		super.addToContext(ctx, undo);
		// resultVec joins the context and the undo record; removeFromContext removes the same two
		// registrations.
		ctx.add(resultVec);
		undo.add(resultVec);
	}

	@Override
	public final void removeFromContext(TypeSevenElement ctx,  DefaultUndoOperation undo) {
		super.removeFromContext(ctx, undo);
		ctx.remove(resultVec);
		undo.remove(resultVec);
	}

	@Override
	public final int getExtraArgCount() {
		// Matches the single entry that storeExtras reads and collectArguments writes.
		return 1;
	}

	@Override
	public final void storeExtras(Vector v) {
		// The order matters. The points must exist before addElement, addElement sets the anchor
		// that updateEndpoints reads, and moveToTarget then replaces resultVec with the computed
		// offset.
		resultVec.assign((Vec)v.elementAt(0));
		// points is null when restoring before createElements has run; the conic supplies the
		// dispatcher.
		if (points == null)
			createElements(inputs[0].dispatcher);
		// resultVec itself is passed as the target, so the anchor becomes the restored vector
		// mapped into the unit frame.
		addElement(points[0], resultVec);
		updateEndpoints();
		moveToTarget();
		
	}

	@Override
	public final void collectArguments(Collection<Object> v) {
		v.add(resultVec);
	}

	@Override
	public final void addRelatedElements(Vector<TwoElementAlgorithm> v, PGElement pgc) {
		// An incidence test between the conic and the first output point is built, computed once
		// and handed to the caller.
		TwoElementAlgorithm test = new IncidenceTest();
		test.setElements(new PGElement[] { inputs[0], points[0] });
		test.createElements(pgc.dispatcher);
		test.updateGeometry();
		
		v.addElement(test);
	}

    private static final DecimalFormat df = new DecimalFormat("##0.##");
    /**
     * Reused by getDescription for the appended angle.
     */
    private Complex phi = new Complex();
    
	@Override
	public final String getDescription(ExpressionFormatter formatter) {
        StringBuffer b = new StringBuffer();
        b.append(super.getDescription(formatter));
        b.append(";");
		// Both output points are mapped back with applyOriginInverse and z-normalized before they
		// are compared.
		parent.applyOriginInverse(scratch.assign(((PGPoint )points[0]).coord)).normalizeZ();
		parent.applyOriginInverse(secondPointVec.assign(((PGPoint )points[1]).coord)).normalizeZ();   	

		// Example: first point (0,1) and second point (0,0) give atan2(1, 0) = PI/2; first point
		// (1,0) and second point (0,0) give atan2(0, -1) = PI.
		phi.setReal(Math.atan2(
			scratch.realY-secondPointVec.realY,
			-scratch.realX+secondPointVec.realX));
		
		
        // A null formatter falls back to the shared ExpressionFormatter.instance.
        if (formatter != null)
            formatter.appendAngle(b, phi);
        else
            ExpressionFormatter.instance.appendAngle(b, phi);
        return b.toString();
    }

	@Override
	public final boolean accepts(Algorithm2 other) {
		// Accepted only for another PointOnCircleBasis whose input is the same conic object,
		// compared by reference.
		return (((other instanceof PointOnCircleBasis) && (other.getInputs()[0] == inputs[0])));
	}

}
