/*
 * Places the caption of a flat element along an arc on the sphere view and lets the user drag it
 * there. rebuild keeps the element's coordinate as a unit vector in the sphere's unrotated frame,
 * and the pointer handlers map screen positions into that frame before comparing. setArc supplies
 * the parameters that paintOverlay, hitTest and onDrag read. onPress must precede onDrag because
 * it records the sign reference that onDrag compares with.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.api.ImageSource;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

public final class AngleLabelPort extends AbstractLinePort implements ImageSource {
    /**
     * Selects the complementary arc: paintOverlay maps the bound onto the range reaching back to
     * threshold minus pi, and hitTest accepts angles outside tolerance to threshold.
     */
    private boolean reversed;
    private Vec localPoint = new Vec(0.0, 0.0, 0.0);
    private Vec screenPoint = new Vec(0.0, 0.0, 0.0);
    private Vec planePoint = new Vec(0.0, 0.0, 0.0);
    private Vec scaledPoint = new Vec(0.0, 0.0, 0.0);
    private Complex projector2 = new Complex();
    private Point2D2 tangentPoint;
    /**
     * Value of projector2.re captured by onPress and negated when the label was hidden, so that
     * onDrag can tell from its sign whether the pointer has crossed over.
     */
    private double lastValue;
    private SphericalPort port;
    
    public AngleLabelPort(PGElement element, SphericalPort port) {
        super(element, port);
        this.port = port;
        tangentPoint = new Point2D2();
        handlePoint = new Point2D2();
        anchorPoint = new Point2D2();
        // projector refers to the element's label object itself, so the bound and hidden flag
        // written in onDrag change that label.
        projector = ((PGFlat) this.element).label;
    }

    @Override
    public final ElementPort createGhost() {
        return new AngleLabelPort(element, (SphericalPort) owner);
    }

    @Override
    public final void rebuild() {
        super.rebuild();
        // Scales the coordinate by the sphere scale, undoes the sphere rotation and normalizes.
        // The pointer handlers divide by the same scale, so both vectors end up in this frame.
        scaledPoint.assign(((PGFlat) element).coord);
        double sphereScale = port.sphere.scale;
        scaledPoint.realX *= sphereScale;
        scaledPoint.realY *= sphereScale;
        scaledPoint.imagX *= sphereScale;
        scaledPoint.imagY *= sphereScale;
        port.sphere.rotation.applyInverse(scaledPoint, planePoint);
        planePoint.normalizeLength();
    }
    
    @Override
    public final void paintOverlay(Graphics2D g) {
        PortStyle style;
        if ((style = element.appearance).dashed) {
            double radius = port.sphere.radius;
            double centerX = port.sphere.center.x;
            double centerY = port.sphere.center.y;
            projector.setVectorNormalized(((PGFlat) element).coord);
            scale = projector.count + style.pointSize;
            double fraction = projector.getBound(hidden);
            double angle;
            // With sign 1 and not reversed, the angle runs linearly from tolerance at fraction 0
            // to threshold at fraction 1; for example, tolerance 0.5, threshold 2.5 and fraction
            // 0.25 give 1.0. The reversed case spans threshold minus pi to tolerance and adds pi
            // when the result is negative. Sign -1 runs the same ranges the other way.
            if (projector.sign == 1) {
                if (!reversed) {
                    angle = (threshold - tolerance) * fraction + tolerance;
                } else if ((angle = (tolerance - threshold + Math.PI) * fraction + threshold - Math.PI) < 0.0) {
                    angle += Math.PI;
                }
            } else if (!reversed) {
                angle = (tolerance - threshold) * fraction + threshold;
            } else if ((angle = (tolerance - threshold + Math.PI) * (1.0F - fraction) + threshold - Math.PI) < 0.0) {
                angle += Math.PI;
            }
            // sinA and cosA already carry the radius. At angle 0 the handle lands at centerX minus
            // spacing times radius and centerY plus offset times radius, and extent stretches only
            // the sine terms.
            double sinA = radius * Math.sin(angle);
            double cosA = radius * Math.cos(angle);
            handlePoint.set(offset * sinA * extent - spacing * cosA + centerX, spacing * sinA * extent + offset * cosA + centerY);
            // a second point slightly further along the arc gives the tangent direction
            double sinB = radius * Math.sin(angle + 0.0001);
            double cosB = radius * Math.cos(angle + 0.0001);
            tangentPoint.set(offset * sinB * extent - spacing * cosB + centerX, spacing * sinB * extent + offset * cosB + centerY);
            anchorPoint.copy(handlePoint);
            negDeltaX = handlePoint.x - tangentPoint.x;
            deltaY = -(handlePoint.y - tangentPoint.y);
            length = Math.sqrt(deltaY * deltaY + negDeltaX * negDeltaX);
            deltaY /= length;
            negDeltaX /= length;
            scale = projector.count + style.pointSize;
            double dxc = handlePoint.x - port.sphere.center.x;
            double dyc = handlePoint.y - port.sphere.center.y;
            boolean outside;
            // The rim test keeps a margin of 100 squared pixels: with radius 100, the handle
            // counts as near the rim beyond a squared distance of 9900, about 99.5 pixels from the
            // center.
            if (outside = dxc * dxc + dyc * dyc > port.sphere.radius * port.sphere.radius - 100) {               
                // near the rim: pin the label to the sphere outline
                double dist = Math.sqrt(dxc * dxc + dyc * dyc);
                handlePoint.set(dxc / dist * radius + centerX, dyc / dist * radius + centerY);
                index = dxc > 0.0 ? (dyc < 0.0 ? 0 : 1) : (dyc < 0.0 ? 3 : 2);
            } else {
                index = deltaY * negDeltaX < 0.0 ? 0 : 1;
                // Adding 2 moves the label to the left-hand corners. The test flips with
                // projector.hidden, and a near-zero deltaY falls back to the sign of negDeltaX.
                if (projector.hidden == (deltaY * projector.sign > 0.0 || deltaY * deltaY < 1.0E-6 && negDeltaX * projector.sign > 0.0)) {
                    index += 2;
                }
            }
            float labelWidth;
            if (element.getCaptionText() != null) {
                labelWidth = AlgorithmUtil.labelMetrics.stringWidth(element.getCaptionText()) + 2.0F * scale;
            } else {
                labelWidth = 0.0F;
            }
            float offsetX = 0.0F;
            float offsetY = 0.0F;
            // Corners 0 and 1 start the text just right of the handle, while 2 and 3 shift it left
            // by the padded label width. Corners 0 and 3 move it toward negative y by descent plus
            // scale, and 1 and 2 move it toward positive y by ascent plus scale.
            switch (index) {
                case 0: {
                    offsetX = scale;
                    offsetY = -AlgorithmUtil.labelDescent - scale;
                    break;
                }
                case 1: {
                    offsetX = scale;
                    offsetY = AlgorithmUtil.labelAscent + scale;
                    break;
                }
                case 2: {
                    offsetX = -labelWidth + scale;
                    offsetY = AlgorithmUtil.labelAscent + scale;
                    break;
                }
                case 3: {
                    offsetX = -labelWidth + scale;
                    offsetY = -AlgorithmUtil.labelDescent - scale;
                    break;
                }
                
            }
            handlePoint.translate(offsetX, offsetY);
        }
        super.paintOverlay(g);
    }
    
    @Override
    public final boolean hitTest(int px, int py) {
        // For a hidden label, the pointer's projection on the arc direction, divided by radius,
        // must give an angle inside the arc range, or outside it when reversed. A projection
        // beyond plus or minus one makes acos NaN, both comparisons fail, and the test returns
        // false.
        if (hidden) {
            double radius = port.sphere.radius;
            double centerX = port.sphere.center.x;
            double centerY = port.sphere.center.y;
            double cosValue;
            double acos = Math.acos(cosValue = (-(px - centerX) * spacing + (py - centerY) * offset) / radius);
            boolean reversed = this.reversed ? acos < tolerance || acos > threshold : acos > tolerance && acos < threshold;
            if (!reversed) {
                return false;
            }
        }
        if (isGhostVisible()) {
            owner.toWorldRelative(px, py, screenPoint);
            // back to unscaled coordinates
            double sphereScale = port.sphere.scale;
            screenPoint.realX /= sphereScale;
            screenPoint.realY /= sphereScale;
            screenPoint.imagX /= sphereScale;
            screenPoint.imagY /= sphereScale;
            port.sphere.rotation.applyInverse(screenPoint, localPoint);
            projector2.setFromVecProduct(localPoint, planePoint);
            double sqrt = Math.sqrt(projector2.normSquared());
            if (active && (sqrt > 0.0 ? sqrt : -sqrt) < 0.03) {
                return true;
            }
            return false;
        }
        return false;
    }
    
    @Override
    public final boolean hitTestEdge(int px, int py) {
        int hx = (int) this.handlePoint.x;
        int hy = (int) this.handlePoint.y;
        int stringWidth = element.getCaptionText() != null ? AlgorithmUtil.labelMetrics.stringWidth(element.getCaptionText()) : 0;
        // The box runs from 5 pixels left of the handle to 5 past the caption width, and from
        // ascent plus 5 above to descent plus 5 below in y, with strict bounds. Only dashed
        // elements can be hit.
        if (element.appearance.dashed && hx - px < 5 && px - hx < stringWidth + 5 && py - hy < AlgorithmUtil.labelDescent + 5 && hy - py < AlgorithmUtil.labelAscent + 5) {
            return true;
        }
        return false;
    }
    
    @Override
    public final void onDrag(int px, int py) {
        owner.toWorldRelative(px, py, screenPoint);
        // back to unscaled coordinates
        double sphereScale = port.sphere.scale;
        screenPoint.realX /= sphereScale;
        screenPoint.realY /= sphereScale;
        screenPoint.imagX /= sphereScale;
        screenPoint.imagY /= sphereScale;
        port.sphere.rotation.applyInverse(screenPoint, localPoint);
        projector2.setFromVecProduct(localPoint, planePoint);
        // hidden becomes true when the sign of re differs from the reference taken at press. With
        // the pointer unmoved, the product is re squared times the press sign, so the state from
        // onPress is kept; crossing zero flips it.
        this.projector.hidden = lastValue * projector2.re < 0.0;
        double radius = port.sphere.radius;
        double centerX = port.sphere.center.x;
        double centerY = port.sphere.center.y;
        double dotA;
        // The clamp keeps asin defined. t1 equals the acos of the projection divided by pi, so
        // projections 1, 0 and -1 give 0, 0.5 and 1, mirrored when the label sign is -1.
        double dotB = (dotA = -((px - centerX) / radius) * spacing + (py - centerY) / radius * offset) > 1.0 ? 1.0 : dotA < -1.0 ? -1.0 : dotA;
        double t1 = (-Math.asin(dotB) + Math.PI / 2) / Math.PI;
        if (projector.sign == -1) {
            t1 = 1.0F - t1;
        }
        if (t1 < 0.0F) {
            t1 += 1.0F;
        }
        double clamped = t1 > 1.0 ? 1.0 : t1 < 0.0 ? 0.0 : t1;
        this.projector.setBound(clamped, hidden);
    }
    
    @Override
    public final void onPress(int px, int py) {
        owner.toWorldRelative(px, py, screenPoint);
        // back to unscaled coordinates
        double sphereScale = port.sphere.scale;
        screenPoint.realX /= sphereScale;
        screenPoint.realY /= sphereScale;
        screenPoint.imagX /= sphereScale;
        screenPoint.imagY /= sphereScale;
        port.sphere.rotation.applyInverse(screenPoint, localPoint);
        projector2.setFromVecProduct(localPoint, planePoint);
        lastValue = projector2.re;
        if (this.projector.hidden) {
            lastValue = -lastValue;
        }
    }
    
    @Override
    public final void setArc(boolean reversedArc, double spacingArg, double offsetArg, double toleranceArg, double thresholdArg, double extentArg) {
        reversed = reversedArc;
        this.spacing = spacingArg;
        this.offset = offsetArg;
        this.extent = extentArg;
        this.tolerance = toleranceArg;
        this.threshold = thresholdArg;
    }
}
