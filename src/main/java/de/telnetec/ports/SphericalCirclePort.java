/*
 * Port for a traced locus on the sphere view. It caches the sphere's rotation, center, radius and
 * scale and refreshes them on rebuild. onRecompute lifts every traced screen point onto the unit
 * sphere, rotates and scales it, and maps it back to the screen. When the view's polar mode and
 * the element's conic flag disagree, the port runs an inverted trace: stepTo also steps the locus
 * into stepVec, and adaptStep sizes steps by the on-screen spread of the last two positions
 * instead of deferring to the base class.
 */
package de.telnetec.ports;

import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;
import de.telnetec.math.RotationMatrix;
import de.telnetec.math.Vec;

public final class SphericalCirclePort extends GenericLocusPort {
    private RotationMatrix orientation = new RotationMatrix();
    private int centerX;
    private int centerY;
    private double radius;
    private double scale = 1.0;
    private Vec unitA = new Vec(0.0, 0.0, 0.0);
    private Vec unitB = new Vec(0.0, 0.0, 0.0);
    /** screen position of the sample being converted in the disk pass */
    private final Point2D2 pixelPoint = new Point2D2();

    /** world position reached by the last step of the inverted (polar) trace */
    private final Vec stepVec = new Vec(0, 0, 0);

    /**
     * prevA and curA follow the projected stepVec, and prevB and curB follow the projected curPos;
     * stepTo shifts each current point into its previous one before updating.
     */
    private Point2D2 prevA = new Point2D2();
    private Point2D2 curA = new Point2D2();
    private Point2D2 prevB = new Point2D2();
    private Point2D2 curB = new Point2D2();
    private Vec projected = new Vec(0.0, 0.0, 0.0);
    private boolean inverted = false;
    
    public SphericalCirclePort(PGElement element, ViewPort port) {
        super(element, port);
        orientation.setTransform(((SphericalPort) port).sphere.rotation);
        centerX = ((SphericalPort) port).sphere.center.x;
        centerY = ((SphericalPort) port).sphere.center.y;
        radius = ((SphericalPort) port).sphere.radius;
        scale = ((SphericalPort) port).sphere.scale;
        inverted = port.isPolar() != ((DraftingLocus) element).useConicTransform;
    }
    
    @Override
    public final void rebuild() {
        super.rebuild();
        orientation.setTransform(((SphericalPort) owner).sphere.rotation);
        centerX = ((SphericalPort) owner).sphere.center.x;
        centerY = ((SphericalPort) owner).sphere.center.y;
        radius = ((SphericalPort) owner).sphere.radius;
        scale = ((SphericalPort) owner).sphere.scale;
    }
    
    @Override
    public final void onRecompute() {
        SphericalPort port = (SphericalPort) owner;
        // lift each screen point onto the unit sphere and map it back to the screen
        for (int i = 0; i < pointCount + 1 && i < 999; ++i) {
            double x = (this.xs[i] - centerX) / radius;
            double y = (ys[i] - centerY) / radius;
            double zSquared = 1.0F - x * x - y * y;
            unitA.setXYZ(x, y, zSquared > 0.0D ? Math.sqrt(zSquared) : 0.0);
            orientation.transform(unitA, projected);
            projected.realX *= scale;
            projected.realY *= scale;
            projected.imagX *= scale;
            projected.imagY *= scale;
            port.sphere.toScreen(projected, this.pixelPoint);
            this.xs[i] = this.pixelPoint.x;
            ys[i] = this.pixelPoint.y;
        }        
    }
    
    @Override
    public final int getMaxDist() {
        int radiusInt;
        // The result is 0.3 times the squared radius, so a radius of 100 gives 3000.
        return (int)((radiusInt = ((SphericalPort) owner).sphere.radius) * radiusInt * 0.3);
    }
    
    @Override
    final void adaptStep() {
        if (!inverted) {
            super.adaptStep();
        } else {
            SphericalPort port;
            double cx = (port = (SphericalPort) owner).sphere.center.x;
            double cy = port.sphere.center.y;
            double cr = port.sphere.radius;
            
            double prevAX = prevA.x - cx;
            double prevAY = prevA.y - cy;
            double curAX = curA.x - cx;
            double curAY = curA.y - cy;
            
            // Each point is lifted onto the sphere of radius cr. The magnitude of the cross
            // product of two such vectors is cr squared times the sine of their angle, so dividing
            // by cr gives a distance in screen units.
            unitA.setXYZ(prevAX, prevAY, Math.sqrt(cr * cr - prevAX * prevAX - prevAY * prevAY));
            unitB.setXYZ(curAX, curAY, Math.sqrt(cr * cr - curAX * curAX - curAY * curAY));
                        
            // spread between consecutive points, taken from the cross product on the sphere
            unitA.crossWith(unitB);
            double spreadA = Math.sqrt(unitA.squaredNorm()) / cr;
                     
            double prevBX = prevB.x - cx;
            double prevBY = prevB.y - cy;
            double curBX = curB.x - cx;
            double curBY = curB.y - cy;
            
            unitA.setXYZ(prevBX, prevBY, Math.sqrt(cr * cr - prevBX * prevBX - prevBY * prevBY));
            unitB.setXYZ(curBX, curBY, Math.sqrt(cr * cr - curBX * curBX - curBY * curBY));
            unitA.crossWith(unitB);
            double spreadB = Math.sqrt(unitA.squaredNorm()) / cr;
            // When both spreads are under threshold the step grows, when either is above flatness
            // it shrinks, and otherwise it stays. A point outside the disk makes the square root
            // NaN, so both tests fail and delta is left unchanged.
            if (spreadA < threshold && spreadB < threshold) {
                delta *= growFactor;
                return;
            }
            if (spreadA > flatness || spreadB > flatness) {
                delta /= shrinkFactor;
            }
        }
    }
    
    @Override
    final void setStepParams() {
        // The inverted values are in screen units to match the spreads in adaptStep, and threshold
        // equals flatness, so a spread of 14 separates growing from shrinking. The other values go
        // to the base class's adaptStep.
        if (inverted) {
            stepScale = 100.0;
            flatness = 14.0;
            threshold = 14.0;
            growFactor = 1.5;
            shrinkFactor = 4.0;
        } else {
            stepScale = 100.0;
            flatness = 10.0;
            threshold = 1.0;
            growFactor = 1.2;
            shrinkFactor = 4.0;
        }
    }
    
    @Override
    final void setFineParams() {
        if (inverted) {
            stepScale = 10.0;
            flatness = 5.0;
            threshold = 5.0;
            growFactor = 1.5;
            shrinkFactor = 4.0;
        } else {
            stepScale = 10.0;
            flatness = 0.01;
            threshold = 0.001;
            growFactor = 1.2;
            shrinkFactor = 4.0;
        }
    }
    
    @Override
    final void stepTo(Point2D2 target, double step) {
        // Shifting current into previous first lets adaptStep compare the last two steps.
        prevA.copy(curA);
        prevB.copy(curB);
        hitFlag = 0;
        if (inverted) {
            // hitFlag keeps the result of the locus step and is 0 otherwise; curPos is crossed
            // with the new stepVec before both are projected.
            hitFlag = locus.stepWithRetry(1.0E-6, this.stepVec);
            curPos.crossWith(this.stepVec);
            owner.toScreen(this.stepVec, curA);
        }
        owner.toScreen(curPos, target);
        curB.copy(target);
    }
}
