package de.telnetec.ports;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.api.ImageSource;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Graphics2D;

/**
 * Port for a flat element in a sphere view. It draws a label along an arc on the sphere and lets
 * the user drag the label along that arc. The constructor and rebuild cast the element to PGFlat,
 * so any other element type throws ClassCastException.
 */
public final class AngleLabelPort extends AbstractLinePort implements ImageSource {
    private boolean reversed;
    private Vec localPoint = new Vec(0.0, 0.0, 0.0);
    private Vec screenPoint = new Vec(0.0, 0.0, 0.0);
    private Vec planePoint = new Vec(0.0, 0.0, 0.0);
    private Vec scaledPoint = new Vec(0.0, 0.0, 0.0);
    private Complex projector2 = new Complex();
    private Point2D2 tangentPoint;
    private double lastValue;
    private SphericalPort port;
    
    public AngleLabelPort(PGElement element, SphericalPort port) {
        super(element, port);
        this.port = port;
        tangentPoint = new Point2D2();
        handlePoint = new Point2D2();
        anchorPoint = new Point2D2();
        // The projector is the element's own label object, so setPosition and flipped written here
        // change the element's label.
        projector = ((PGFlat) this.element).label;
    }

    @Override
    public final ElementPort createGhost() {
        return new AngleLabelPort(element, (SphericalPort) owner);
    }

    @Override
    public final void rebuild() {
        super.rebuild();
        // planePoint holds the element's coordinates in unrotated sphere space: scaled, passed
        // through the inverse transform, then normalized. hitTest, onPress and onDrag divide their
        // unprojected point by the same scale before the same inverse transform, so their results
        // are comparable with planePoint.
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
            PortStyle style2 = style;
            AngleLabelPort self = this;            
            double radius = self.port.sphere.radius;
            double centerX = self.port.sphere.center.x;
            double centerY = self.port.sphere.center.y;
            self.projector.setVectorNormalized(((PGFlat) self.element).coord);
            self.scale = self.projector.count + style2.pointSize;
            // The fraction moves the angle linearly. With direction 1, fraction 0 gives tolerance
            // and fraction 1 gives threshold; the other direction swaps the two ends.
            double fraction = self.projector.getBound(self.hidden);
            double angle;
            if (self.projector.sign == 1) {
                if (!self.reversed) {
                    angle = (self.threshold - self.tolerance) * fraction + self.tolerance;
                } else if ((angle = (self.tolerance - self.threshold + Math.PI) * fraction + self.threshold - Math.PI) < 0.0) {
                    angle += Math.PI;
                }
            } else if (!self.reversed) {
                angle = (self.tolerance - self.threshold) * fraction + self.threshold;
            } else if ((angle = (self.tolerance - self.threshold + Math.PI) * (1.0F - fraction) + self.threshold - Math.PI) < 0.0) {
                angle += Math.PI;
            }
            double sinA = radius * Math.sin(angle);
            double cosA = radius * Math.cos(angle);
            self.handlePoint.set(self.offset * sinA * self.extent - self.spacing * cosA + centerX, self.spacing * sinA * self.extent + self.offset * cosA + centerY);
            // a second point slightly further along the arc gives the tangent direction
            double sinB = radius * Math.sin(angle + 0.0001);
            double cosB = radius * Math.cos(angle + 0.0001);
            self.tangentPoint.set(self.offset * sinB * self.extent - self.spacing * cosB + centerX, self.spacing * sinB * self.extent + self.offset * cosB + centerY);
            self.anchorPoint.copy(self.handlePoint);
            // negDeltaX and deltaY become the unit tangent: the difference of the two points
            // divided by their distance. The corner choice below reads their signs.
            self.negDeltaX = self.handlePoint.x - self.tangentPoint.x;
            self.deltaY = -(self.handlePoint.y - self.tangentPoint.y);
            self.length = Math.sqrt(self.deltaY * self.deltaY + self.negDeltaX * self.negDeltaX);
            self.deltaY /= self.length;
            self.negDeltaX /= self.length;
            self.scale = self.projector.count + style2.pointSize;
            double dxc = self.handlePoint.x - self.port.sphere.center.x;
            double dyc = self.handlePoint.y - self.port.sphere.center.y;
            boolean outside;
            // Rim band: squared distance above radius² − 100. With radius 100 that is farther than
            // about 99.5 from the center. The handle is then pushed radially onto the outline, and
            // index is its quadrant: 0 for dx > 0, dy < 0; 1 for dx > 0, dy ≥ 0; 2 for dx ≤ 0, dy
            // ≥ 0; 3 otherwise.
            if (outside = dxc * dxc + dyc * dyc > self.port.sphere.radius * self.port.sphere.radius - 100) {               
                // near the rim: pin the label to the sphere outline
                double dist = Math.sqrt(dxc * dxc + dyc * dyc);
                self.handlePoint.set(dxc / dist * radius + centerX, dyc / dist * radius + centerY);
                self.index = dxc > 0.0 ? (dyc < 0.0 ? 0 : 1) : (dyc < 0.0 ? 3 : 2);
            } else {
                // Inside the disc the corner follows the tangent's signs. It moves to 2 or 3 when
                // flipped equals the tangent test. A near-horizontal tangent (deltaY² < 1e-6) is
                // tested on negDeltaX instead.
                self.index = self.deltaY * self.negDeltaX < 0.0 ? 0 : 1;
                if (self.projector.hidden == (self.deltaY * self.projector.sign > 0.0 || self.deltaY * self.deltaY < 1.0E-6 && self.negDeltaX * self.projector.sign > 0.0)) {
                    self.index += 2;
                }
            }
            // A null caption gives width 0, so cases 2 and 3 then move only by scale.
            float labelWidth;
            if (self.element.getCaptionText() != null) {
                labelWidth = AlgorithmUtil.labelMetrics.stringWidth(self.element.getCaptionText()) + 2.0F * self.scale;
            } else {
                labelWidth = 0.0F;
            }
            float offsetX = 0.0F;
            float offsetY = 0.0F;
            // Cases 0 and 3 lift the baseline by descent + scale, and cases 1 and 2 drop it by
            // ascent + scale. In cases 2 and 3, width = text + 2·scale and the offset is −text −
            // scale, so the text ends one scale before the handle.
            switch (self.index) {
                case 0: {
                    offsetX = self.scale;
                    offsetY = -AlgorithmUtil.labelDescent - self.scale;
                    break;
                }
                case 1: {
                    offsetX = self.scale;
                    offsetY = AlgorithmUtil.labelAscent + self.scale;
                    break;
                }
                case 2: {
                    offsetX = -labelWidth + self.scale;
                    offsetY = AlgorithmUtil.labelAscent + self.scale;
                    break;
                }
                case 3: {
                    offsetX = -labelWidth + self.scale;
                    offsetY = -AlgorithmUtil.labelDescent - self.scale;
                    break;
                }
                
            }
            self.handlePoint.translate(offsetX, offsetY);
        }
        super.paintOverlay(g);
    }
    
    @Override
    public final boolean hitTest(int px, int py) {
        if (hidden) {
            int py2 = py;
            int px2 = px;
            AngleLabelPort self = this;
            double radius = port.sphere.radius;
            double centerX = self.port.sphere.center.x;
            double centerY = self.port.sphere.center.y;
            double cosValue;
            // The cosine is not clamped. Outside [−1, 1], acos gives NaN, both tests below are
            // false, and the point is rejected.
            double acos = Math.acos(cosValue = (-(px2 - centerX) * self.spacing + (py2 - centerY) * self.offset) / radius);
            // Non-reversed accepts angles strictly between tolerance and threshold; reversed
            // accepts the rest.
            boolean reversed = self.reversed ? acos < self.tolerance || acos > self.threshold : acos > self.tolerance && acos < self.threshold;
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
            // A hit needs active and a product magnitude with planePoint below 0.03.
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
        // Caption box with a 5-unit margin: x from hx − 5 to hx + width + 5, y from ascent + 5
        // above the baseline hy to descent + 5 below it. Only dashed labels are hit.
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
        // onPress stored the sign already negated when flipped. So flipped keeps its press-time
        // state until the real part changes sign, and then it toggles.
        this.projector.hidden = lastValue * projector2.re < 0.0;
        double yd = py;
        double xd = px;
        AngleLabelPort self = this;
        double radius = port.sphere.radius;
        double centerX = self.port.sphere.center.x;
        double centerY = self.port.sphere.center.y;
        double dotA;
        // Clamped to [−1, 1] so asin cannot return NaN.
        double dotB = (dotA = -((xd - centerX) / radius) * self.spacing + (yd - centerY) / radius * self.offset) > 1.0 ? 1.0 : dotA < -1.0 ? -1.0 : dotA;
        // d = 1 gives 0, d = 0 gives 0.5 and d = −1 gives 1. Direction −1 mirrors the result.
        double t1 = (-Math.asin(dotB) + Math.PI / 2) / Math.PI;
        if (self.projector.sign == -1) {
            t1 = 1.0F - t1;
        }
        if (t1 < 0.0F) {
            t1 += 1.0F;
        }
        double t2 = t1;
        // Keeps the position given to setPosition within [0, 1].
        double clamped = t1 > 1.0 ? 1.0 : t2 < 0.0 ? 0.0 : t2;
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
        // Saved with the current flip folded in; onDrag compares against it.
        lastValue = projector2.re;
        if (this.projector.hidden) {
            lastValue = -lastValue;
        }
    }
    
    /**
     * Tolerance is the arc's start angle and threshold its end, as read by paintOverlay and
     * hitTest.
     */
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
