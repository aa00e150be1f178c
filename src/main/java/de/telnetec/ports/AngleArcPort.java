/*
 * Draws great-circle arcs and full great circles on a sphere view as 40-segment polylines in
 * screen space. drawArcInternal and drawCircleInternal turn the model vectors into a rotated unit
 * normal, then store its screen direction (dirX, dirY), its depth and the sphere's radius and
 * center in fields. angleOf and buildArcPath read those fields, so they must be set before
 * strokeArc is called. An arc covers a parameter range inside [0, π], or the two outer pieces of
 * that range when the drawn side is flipped, and an ImageSource, when given, receives the same arc
 * parameters.
 */
package de.telnetec.ports;

import de.telnetec.api.ImageSource;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;

public final class AngleArcPort extends GraphicsPort {
    /**
     * Receives the screen projection of origin after each cross product.
     */
    private Point2D2 planePoint; // mdl coords, use only locally
    private Vec projectedVec; // mdl coords, use only locally

    /**
     * Holds the cross product of the two endpoints, or the given pole for a full circle, with four
     * of its components scaled by the sphere zoom.
     */
    private Vec deltaVec; // used as coord aux/temp var
    /**
     * Reset to (0, 0, 1) right before each cross product, so no earlier result carries over.
     */
    private final Vec origin = new Vec(0d, 0d, 1d); // pole of the current great circle, temp var

    private SphericalPort port;

    /**
     * Unit screen direction taken from the rotated normal's x and y; with depth, radius and
     * originX/originY it fixes the ellipse that angleOf and buildArcPath share.
     */
    private double dirX, dirY; // vector for start points
    private double depth;
    private double radius;
    private double originX, originY;

    public AngleArcPort(SphericalPort sphericalport) {
        super(sphericalport);
        planePoint = new Point2D2();
        projectedVec = new Vec(0d, 0d, 0d);
        deltaVec = new Vec(0d, 0d, 0d);
        port = sphericalport;
    }

    @Override
    public final void setPointSize(double d) {
        // The size grows with the square root of width / 400, with the factor capped at 4 so the
        // scale is at most 2; an 800-pixel port turns size 3 into about 4.24.
        double factor = port.getWidth() / 400d;
        if (factor > 4d) {
            factor = 4d;
        }
        double scaled = d * Math.sqrt(factor);
        // A scaled size in (0, 1] falls back to the unscaled one: width 100 gives factor 0.25, so
        // size 2 scales to exactly 1 and stays 2.
        if (scaled > 0D && scaled <= 1D) {
            scaled = d;
        }
        super.setPointSize(scaled);
    }

    private double angleOf(Point2D2 p) {
        // Inverse of buildArcPath's parametrization: for the point at parameter θ, the depth terms
        // cancel and dirX² + dirY² = 1, so this returns cos θ and acos recovers θ in [0, π].
        return (-(p.x - originX) * dirX + (p.y - originY) * dirY) / radius;
    }

    @Override
    public final void drawEdge(Vec zoomedStart, Vec zoomedEnd, Graphics2D g2d, boolean negate) {
        // Edges use the selection color and the 3-pixel outline, and report to no image source.
        drawArcInternal(zoomedStart, zoomedEnd, negate, g2d, null, true);
    }

    @Override
    public final void drawLine(Graphics2D g2d, Vec v1, Vec v2, boolean negate, ImageSource src) {
        // Lines use the style's line color and pass the image source on.
        drawArcInternal(v1, v2, negate, g2d, src, false);
    }

    private void drawArcInternal(Vec v1, Vec v2, boolean negate, Graphics2D g2d,
            ImageSource source, boolean isSelected) {
        // startPoint and endPoint get both endpoints' screen positions for angleOf and the image
        // source.
        transformPoint(v1, startPoint);
        transformPoint(v2, endPoint);
        // Arcs are twice the line size minus one wide: size 3 gives 5, and size 0 gives -1, which
        // skips stroking.
        float arcWidth = (float) ((style.getLineSize() * 2) - 1);

        // normal of the great circle through both points
        deltaVec.setCrossProduct(v1, v2);

        // Only realX, realY, imagX and imagY are scaled by zoom before rotation; realZ is left as
        // it is.
        double w = port.sphere.zoom;
        deltaVec.realX *= w;
        deltaVec.realY *= w;
        deltaVec.imagX *= w;
        deltaVec.imagY *= w;
        port.sphere.rotation.transform(deltaVec, projectedVec);
        projectedVec.normalizeLength();
        // Length of the normal's screen-plane part, used to make (dirX, dirY) a unit vector.
        double a = Math.sqrt((projectedVec.realX * projectedVec.realX)
                + (projectedVec.realY * projectedVec.realY));
        dirX = -projectedVec.realY / a;
        dirY = -projectedVec.realX / a;
        // depth multiplies the sine term in buildArcPath, so the circle is drawn as an ellipse
        // with semi-axes radius and radius·|depth|.
        depth = projectedVec.realZ;
        radius = port.sphere.radius;
        originX = port.sphere.center.x;
        originY = port.sphere.center.y;

        // startPoint and endPoint (model coordinates)
        // calculate angle of start and endpoint
        double startPointAngle = Math.acos(angleOf(startPoint));
        double endPointAngle = Math.acos(angleOf(endPoint));
        // Z axis always pointing towards user.
        double tmpDouble;
        // buildArcPath sweeps from its first to its second angle, so the smaller angle goes first.
        if (endPointAngle < startPointAngle) {
            tmpDouble = startPointAngle;
            startPointAngle = endPointAngle;
            endPointAngle = tmpDouble;
        }

        // center of the arc (only works as Z axis points towards user)
        origin.setXYZ(0D, 0D, 1d).crossWith(deltaVec);
        port.sphere.project(origin, planePoint);
        double d12 = Math.acos(angleOf(planePoint));
        boolean flag = (endPointAngle - d12) * (startPointAngle - d12) < 0D;

        // draw
        if (negate) {
            // negate swaps which pieces of the [0, π] range are drawn.
            flag = !flag;
        }
        Color tmp;

        // With a nonpositive width nothing is stroked, but the image source is still updated
        // below.
        if (arcWidth > 0F) {
            if (isSelected) {
                tmp = context.viewSettings.selection;
            } else {
                tmp = style.getLineColor();
            }
            g2d.setColor(tmp);
            strokeArc(g2d, arcWidth, flag, startPointAngle, endPointAngle,
                    isSelected, false);

            // A line border adds a pass in the line border color, tracing the stroke's outline.
            if (style.isLineBorder()) {
                // Shape mode draws the outline of the stroked arc with the current Graphics2D
                // stroke.
                g2d.setColor(style.getLineBorderColor());
                strokeArc(g2d, arcWidth, flag, startPointAngle, endPointAngle,
                        false, true);
            }
        }
        if (source != null) {
            source.setEndpoints(startPoint, endPoint, negate);
            source.setArc(flag, dirX, dirY, startPointAngle, endPointAngle, depth);
        }
    }

    private GeneralPath path = new GeneralPath();

    @Override
    public final void drawFullLineHighlight(Vec zoomedOrigin, Graphics2D gc) {
        drawCircleInternal(zoomedOrigin, gc, null, false, true);
    }

    @Override
    public final void drawFullLine(Graphics2D g2d, Vec zoomedOrigin,
            ImageSource source) {
        drawCircleInternal(zoomedOrigin, g2d, source, style.isLineBorder(), false);
    }

    private void drawCircleInternal(Vec zoomedOrigin, Graphics2D g2d,
            ImageSource source, boolean lineBorder, boolean isSelected) {
        // Here the given vector itself is taken as the pole, not a cross product of two points.
        deltaVec.assign(zoomedOrigin);

        double r = port.sphere.zoom;
        deltaVec.realX *= r;
        deltaVec.realY *= r;
        deltaVec.imagX *= r;
        deltaVec.imagY *= r;
        port.sphere.rotation.transform(deltaVec, projectedVec);
        projectedVec.normalizeLength();

        origin.setXYZ(0D, 0D, 1d).crossWith(projectedVec);
        port.sphere.project(origin, planePoint);

        double v = Math.sqrt((projectedVec.realX * projectedVec.realX)
                + (projectedVec.realY * projectedVec.realY));
        dirX = -projectedVec.realY / v;
        dirY = -projectedVec.realX / v;
        depth = projectedVec.realZ;
        radius = port.sphere.radius;
        originX = port.sphere.center.x;
        originY = port.sphere.center.y;

        Color tmp;

        // Full circles use the line size directly, so size 3 is 3 wide here but 5 wide for arcs.
        float arcWidth = (float) style.getLineSize();

        if (arcWidth > 0) {
            if (isSelected) {
                tmp = context.viewSettings.selection;
            } else {
                tmp = style.getLineColor();
            }
            g2d.setColor(tmp);
            // Sweeping 0..π covers the half of the ellipse where sin θ ≥ 0, from (originX -
            // dirX·radius, originY + dirY·radius) at 0 to the opposite point at π.
            strokeArc(g2d, arcWidth, false, 0.0D, Math.PI, // angle2
                    isSelected, false);

            if (lineBorder) {
                g2d.setColor(style.getLineBorderColor());
                strokeArc(g2d, arcWidth, false, 0.0D, Math.PI, false, true);
            }
        }
        if (source != null) {
            source.setArc(false, dirX, dirY, 0.0D, Math.PI, depth);
        }
    }

    /**
     * A positive dash width only switches dashing on; dash and gap both come from the stroke
     * width, so width 3 gives 18 on and 18 off. Selected arcs draw the stroked shape's outline
     * with a 3-pixel stroke, shape mode draws that outline with the current stroke, and otherwise
     * the path itself is drawn; the replaced Graphics2D stroke is restored afterwards.
     */
    private void strokeArc(Graphics2D g2d, float width, boolean flag,
            double angle1, double angle2, boolean isSelected,
            boolean shape) {
        BasicStroke stroke;
        if (style.getDashWidth() > 0.0D) {
            float dashes[] = new float[2];
            float dash = width * 2.0F + 12.0F;
            dashes[1] = dash;
            dashes[0] = dashes[1];
            stroke = new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0F, dashes, 0.0F);
        } else {
            stroke = new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }
        // Clears the previous arc so subpaths do not pile up across calls.
        path.reset();
        if (flag) {
            // Each buildArcPath starts with moveTo, so the two pieces stay separate and nothing
            // joins them across the skipped middle.
            buildArcPath(0.0D, angle1);
            buildArcPath(angle2, Math.PI);
        } else {
            buildArcPath(angle1, angle2);
        }
        if (isSelected) {
            Stroke savedStroke = g2d.getStroke();
            Stroke highlightStroke = new BasicStroke(3F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
            g2d.setStroke(highlightStroke);
            g2d.draw(stroke.createStrokedShape(path));
            g2d.setStroke(savedStroke);
        } else {
            if (shape) {
                g2d.draw(stroke.createStrokedShape(path));
            } else {
                Stroke sStroke = g2d.getStroke();
                g2d.setStroke(stroke);
                g2d.draw(path);
                g2d.setStroke(sStroke);
            }
        }
    }

    /**
     * Samples 41 points from angle d to d1 in 40 equal steps; relative to the center, θ maps to
     * (dirY·depth·R sin θ - dirX·R cos θ, dirX·depth·R sin θ + dirY·R cos θ), so θ = π/2 gives
     * (dirY·depth·R, dirX·depth·R). If d1 < d the step is negative and the sweep runs backwards.
     */
    private void buildArcPath(double d, double d1) {
        int i = 40;
        double d2 = (d1 - d) / (double) i;
        double d3 = radius * Math.sin(d);
        double d4 = radius * Math.cos(d);
        path.moveTo((float) ((dirY * d3) * depth - dirX * d4 + originX),
                (float) ((dirX * d3) * depth + dirY * d4 + originY));
        d += d2;
        for (int j = 1; j < i + 1; j++) {
            d3 = radius * Math.sin(d);
            d4 = radius * Math.cos(d);
            path.lineTo((float) ((dirY * d3) * depth - dirX * d4 + originX),
                    (float) ((dirX * d3) * depth + dirY * d4 + originY));
            d += d2;
        }
    }
}
