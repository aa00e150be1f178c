/*
 * Computes and paints a circular arc through three points of a conic element, with optional
 * arrowheads and a caption overlay. rebuild() does all the geometry: it snapshots the conic
 * matrix, tests its determinant, and fills shared fields (sampled points, angles, straight pieces,
 * arrow points). drawArc(), reached through paintBuffer() and paintDefault(), only reads those
 * fields, and hitTest() reuses the centre and angles. So rebuild() must run after the element
 * changes and before painting or hit testing, or stale geometry is drawn.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Draws an arc given by a conic and three points on it.
 */
public final class ConicArc extends PixelCachePort {

    // ---- Conic geometry -------------------------------------------------
    private ArrowConic conic;
    private ComplexMatrix3 conicMatrix = new ComplexMatrix3(); // copy of the conic's matrix
    private double[] tangent1X = new double[2], tangent1Y = new double[2], tangent2X = new double[2],
            tangent2Y = new double[2]; // end points of the two pieces drawn in the degenerate case
    /**
     * Number of valid entries in the four vertex arrays, written by the sampling loop in
     * rebuild(); later entries are leftovers.
     */
    private int pointCount;
    /**
     * Screen position of the circle centre, also read by hitTest().
     */
    private Point2D2 center = new Point2D2();
    /**
     * Reused homogeneous vector (z = 1) that carries the world-space centre into owner.toScreen.
     */
    private Vec centerHomog = new Vec(0, 0, 0);

    // ---- Arc vertex coordinates -----------------------------------------
    private int[] screenXs; // integer coordinates for polygon filling
    private int[] screenYs;
    private double[] worldXs, worldYs; // double coordinates for paths and the outline

    // ---- Conditions / caches --------------------------------------------
    private boolean degenerate;
    /**
     * Angles come from atan2(dx, dy), so they are measured from the +y axis and match points at
     * centre + r·(sin a, cos a). endAngle may lie outside (−π, π] after rebuild() unwraps it.
     */
    private double startAngle, endAngle;
    private Point2D2 startPoint = new Point2D2();
    private Point2D2 midPoint = new Point2D2();
    private Point2D2 endPoint = new Point2D2();
    /**
     * Tail and tip of the start and end arrows, in screen coordinates, passed to drawArrow.
     */
    private Point2D2 arrowStart1 = new Point2D2();
    private Point2D2 arrowStart2 = new Point2D2();
    private Point2D2 arrowTip1 = new Point2D2();
    private Point2D2 arrowTip2 = new Point2D2();
    /**
     * Set in every branch of rebuild() that reaches arrow handling; both are false when the
     * element has no pointer handler or its arrow mode is 0.
     */
    private boolean hasArrowStart, hasArrowEnd;

    // ---- Construction ---------------------------------------------------

    /**
     * Creates a conic arc port for the given conic element.
     *
     * @param element the conic model element
     * @param owner   the owning view port
     */
    public ConicArc(PGElement element, ViewPort owner) {
        super(element, owner);
        conic = (ArrowConic) element;
        // arc points, at most 1000 steps
        int maxPoints = 1000 + 2;
        screenXs = new int[maxPoints];
        screenYs = new int[maxPoints];
        worldXs = new double[maxPoints];
        worldYs = new double[maxPoints];
    }

    // ---- Rendering ------------------------------------------------------

    // ---- Port lifecycle -------------------------------------------------

    @Override
    public void paintBuffer(Graphics2D graphics) {
        // Buffered painting fills through a double-precision path.
        drawArc(graphics, true);
    }

    @Override
    public void paintDefault(Graphics2D graphics) {
        // Default painting fills with the truncated integer polygon.
        drawArc(graphics, false);
    }

    /**
     * Draws the conic arc using the given graphics context.
     *
     * @param graphics the graphics context to draw into
     * @param buffered true to fill using double coordinates, false for integer ones
     */
    private void drawArc(Graphics2D graphics, boolean buffered) {
        // Nothing is drawn unless the port is drawable now or its element is visible.
        if (!(isDrawableNow() || hasVisibleElement())) {
            return;
        }
        Color color = getFadedElementColor();
        Color labelColor = owner.viewSettings.highlight;
        // Uses the two-point pieces that rebuild() stored for a near-zero determinant; the sampled
        // arrays are not read in this case.
        if (degenerate) {
            // Degenerate case: drawn as two straight pieces
            CGraphics.drawOutlinedDashedPolyline(graphics, labelColor, color, tangent1X, tangent1Y,
                    2, element.appearance.pointSize, 5.0F,
                    element.appearance.labelPosition, isVisibleInView());
            CGraphics.drawOutlinedDashedPolyline(graphics, labelColor, color, tangent2X, tangent2Y,
                    2, element.appearance.pointSize, 5.0F,
                    element.appearance.labelPosition, isVisibleInView());
        } else {
            // Fill the conic area
            if (element.appearance.getStrokeOpacity() > 0) {
                Color fillColor = getDynamicColor();
                if (buffered) {
                    CGraphics.fillPath(graphics, fillColor, worldXs, worldYs, pointCount);
                } else {
                    CGraphics.fillPolygon(graphics, fillColor, screenXs, screenYs, pointCount);
                }
            }
            // Draw the conic arc
            CGraphics.drawOutlinedDashedPolyline(graphics, labelColor, color, worldXs, worldYs,
                    pointCount, element.appearance.pointSize, 5.0F,
                    element.appearance.labelPosition, isVisibleInView());
        }
        // Arrows are drawn after the curve so they sit on top of it.
        if (hasArrowStart) {
            drawArrow(graphics, arrowTip1, arrowStart1, 1, color, this);
        }
        if (hasArrowEnd) {
            drawArrow(graphics, arrowTip2, arrowStart2, 1, color, this);
        }
    }

    // ---- Data updates ---------------------------------------------------

    // reusable temporaries for rebuild
    private Complex conicHomog = new Complex();
    private Complex conicTemp1 = new Complex();
    private Complex conicTemp2 = new Complex();

    @Override
    public void rebuild() {
        // The port is active only for a labelled element that is shown.
        active = element.labelled && element.isShown();
        // The matrix is copied so every later read in this rebuild sees one consistent snapshot.
        // A circle through three points may come as a complex multiple of a real matrix (the arc
        // of a graph algorithm's backtrack is purely imaginary); scaling by the largest entry
        // makes it real for the real parts read below.
        conicMatrix.set(((PGConic) element).conicMatrix).normalize();
        // value used below to detect a degenerate conic
        conicHomog.setDeterminant(conicMatrix);
        transform.set(conicMatrix);
        // Evaluates (a02² + a12² − a00·a22) / a00² in complex arithmetic into conicTemp1, where
        // aij are the normalised matrix entries.
        conicTemp1.set(conicMatrix.re02, conicMatrix.im02).multiplyBy(conicMatrix.re02, conicMatrix.im02);
        conicTemp2.set(conicMatrix.re12, conicMatrix.im12).multiplyBy(conicMatrix.re12, conicMatrix.im12);
        conicTemp1.add(conicTemp2);
        conicTemp2.set(conicMatrix.re00, conicMatrix.im00).multiplyBy(conicMatrix.re22, conicMatrix.im22);
        conicTemp1.subtract(conicTemp2).divideBy(conicMatrix.re00, conicMatrix.im00)
                .divideBy(conicMatrix.re00, conicMatrix.im00);
        Vec origin = conic.pointB;
        // For a dashed appearance, the caption is drawn into the overlay buffer anchored at the
        // conic's second point.
        if (element.appearance.dashed) {
            overlayBuffer.clear();
            overlayBuffer.setOrigin(origin);
            overlayBuffer.setAlpha(element.appearance.getFillOpacity());
            // Font-size-dependent offset factor; for font size 20 it is 1 + 20/√200 ≈ 2.414,
            // placing the text about 24 px right of and 24 px above the anchor.
            double scale = 1.0 + element.appearance.getFontSize() / Math.sqrt(200.0);
            overlayBuffer.setTextColor(getStrokeColor());
            overlayBuffer.drawNobleString(element.getCaptionText(),
                    10.0 * scale, -10.0 * scale, 0, element.appearance.getFontSize(), element.appearance.bold,
                    element.appearance.italic, element.appearance.getFontFamily());
        }
        degenerate = conicHomog.isNearZero();
        if (degenerate) {
            owner.toScreen(conic.pointA, startPoint);
            owner.toScreen(conic.pointB, midPoint);
            owner.toScreen(conic.pointC, endPoint);
            double dx = startPoint.x - endPoint.x;
            double dy = startPoint.y - endPoint.y;
            double len = Math.sqrt(dx * dx + dy * dy);
            // Unit vector pointing from the end point toward the start point on screen.
            double ux = dx / len, uy = dy / len;
            // If the middle point does not lie strictly between start and end in x, and not in y
            // either, the arc passes through infinity. It is then drawn as two 1000 px rays
            // pointing outward, one from start and one from end.
            if (!((startPoint.x - midPoint.x)
                    * (midPoint.x - endPoint.x) > 0)
                    && !((startPoint.y - midPoint.y)
                            * (midPoint.y - endPoint.y) > 0)) {
                tangent1X[0] = (int) startPoint.x;
                tangent1Y[0] = (int) startPoint.y;
                tangent1X[1] = (int) (startPoint.x + ux * 1000);
                tangent1Y[1] = (int) (startPoint.y + uy * 1000);
                tangent2X[0] = (int) (endPoint.x - ux * 1000);
                tangent2Y[0] = (int) (endPoint.y - uy * 1000);
                tangent2X[1] = (int) endPoint.x;
                tangent2Y[1] = (int) endPoint.y;
                ArrowType arrowType;
                if ((arrowType = element.getPointerHandlerOrNull()) == null || arrowType.getArrowMode() == 0) {
                    hasArrowStart = false;
                    hasArrowEnd = false;
                    return;
                }
                // Arrow length is a percentage turned into a 0..1 fraction along the start–end
                // segment.
                double len1 = arrowType.getArrowLength() / 100.0;
                int mode = arrowType.getArrowMode();
                // On the outward rays, an arrow is placed only when the fraction is at an end:
                // below 0.001 or above 0.999.
                hasArrowStart = (mode == 2 || mode == 3) && (len1 < 0.001 || len1 > 0.999);
                if (hasArrowStart) {
                    arrowTip1.set((1 - len1) * endPoint.x + len1 * startPoint.x, (1 - len1)
                            * endPoint.y + len1 * startPoint.y);
                    int sign = len1 < 0.5 ? -1 : len1 == 0.5 ? 0 : 1;
                    // The tail is the end point reflected through the start point (2·start − end),
                    // so the arrow lies along the start–end line.
                    arrowStart1.set(-1 * endPoint.x + 2 * startPoint.x, -1 * endPoint.y + 2 * startPoint.y);
                }
                hasArrowEnd = (mode == 1 || mode == 3) && (len1 < 0.001 || len1 > 0.999);
                if (hasArrowEnd) {
                    arrowTip2.set((1 - len1) * startPoint.x + len1
                            * endPoint.x, (1 - len1) * startPoint.y + len1 * endPoint.y);
                    arrowStart2.set(-1 * startPoint.x + 2
                            * endPoint.x, -1 * startPoint.y + 2 * endPoint.y);
                }
            } else {
                // When the middle point lies between the other two, both pieces are the same
                // start–end segment.
                tangent1X[0] = startPoint.x;
                tangent1Y[0] = startPoint.y;
                tangent1X[1] = endPoint.x;
                tangent1Y[1] = endPoint.y;
                tangent2X[0] = startPoint.x;
                tangent2Y[0] = startPoint.y;
                tangent2X[1] = endPoint.x;
                tangent2Y[1] = endPoint.y;
                ArrowType arrowType;
                if ((arrowType = element.getPointerHandlerOrNull()) == null || arrowType.getArrowMode() == 0) {
                    hasArrowEnd = false;
                    hasArrowStart = false;
                    return;
                }
                double len1 = arrowType.getArrowLength() / 100.0;
                int mode = arrowType.getArrowMode();
                // Here mode 2 or 3 gives a start arrow and mode 1 or 3 an end arrow, at any
                // fraction; the circle branch below pairs the modes the other way round.
                hasArrowStart = mode == 2 || mode == 3;
                if (hasArrowStart) {
                    arrowTip1.set((1 - len1) * endPoint.x + len1 * startPoint.x, (1 - len1)
                            * endPoint.y + len1 * startPoint.y);
                    arrowStart1.set(2 * endPoint.x - startPoint.x, 2 * endPoint.y - startPoint.y);
                }
                hasArrowEnd = mode == 1 || mode == 3;
                if (hasArrowEnd) {
                    arrowTip2.set((1 - len1) * startPoint.x + len1
                            * endPoint.x, (1 - len1) * startPoint.y + len1 * endPoint.y);
                    arrowStart2.set(2 * startPoint.x - endPoint.x, 2 * startPoint.y - endPoint.y);
                }
            }
        } else {
            // Non-degenerate conic: compute center and radius
            double centerX = -conicMatrix.re20 / conicMatrix.re00;
            double centerY = -conicMatrix.re21 / conicMatrix.re11;
            double hom;
            // Evaluates the circle equation at the centre and divides by a00; the absolute value
            // is r². Example: x² + y² − 4 = 0 gives centre (0, 0), value −4, radius 2.
            double radius = Math.sqrt((hom = (conicMatrix.re00
                    * (centerX * centerX + centerY * centerY)
                    + 2 * conicMatrix.re20 * centerX + 2 * conicMatrix.re21 * centerY + conicMatrix.re22)
                    / conicMatrix.re00) > 0 ? hom : -hom);
            ViewTransform viewTransform = (ViewTransform) owner.viewTransform;
            // Converts the radius from world units to pixels with the view scale.
            radius *= viewTransform.scale;
            centerHomog.setXYZ(centerX, centerY, 1);
            owner.toScreen(centerHomog, center);
            owner.toScreen(conic.pointA, startPoint);
            owner.toScreen(conic.pointB, midPoint);
            owner.toScreen(conic.pointC, endPoint);
            startAngle = Math.atan2(startPoint.x - center.x, startPoint.y - center.y);
            double midAngle = Math.atan2(midPoint.x - center.x, midPoint.y - center.y);
            endAngle = Math.atan2(endPoint.x - center.x, endPoint.y
                    - center.y);
            pointCount = 0;
            // Picks the sweep sense so the sweep from start reaches mid before end. Example: s=0,
            // m=1, e=2 gives the product (2)(−1)(1) < 0, so +1 and end stays 2. With s=0, m=−1,
            // e=2 the product is 6 > 0, so −1 and end becomes 2 − 2π ≈ −4.28.
            int direction
                    = (endAngle - startAngle) * (startAngle - midAngle)
                            * (endAngle - midAngle) > 0 ? -1
                    : 1;
            double current = startAngle;
            // Unwraps endAngle by one turn when it lies on the wrong side of startAngle for the
            // chosen direction.
            endAngle = (endAngle - startAngle) * direction > 0 ? endAngle
                    : endAngle + direction * 2 * Math.PI;
            double totalAngle = endAngle - startAngle;
            // About 3·√r steps per radian. Example: r = 100 px over π gives 94 steps, i.e. 95
            // points. The cap of 1000 keeps the points within the arrays.
            int steps = (int) (3 * Math.sqrt(radius) * Math.abs(totalAngle));
            if (steps > 1000) {
                steps = 1000;
            }
            double stepAngle = totalAngle / steps;
            // Points come from the current angle before it is advanced, so the first point is the
            // start and, with zero steps, it is the only point stored.
            for (int step = 0; step <= steps; step++) {
                final double px = center.x + radius * Math.sin(current);
                final double py = center.y + radius * Math.cos(current);
                current += stepAngle;
                worldXs[pointCount] = px;
                screenXs[pointCount] = (int) px;
                worldYs[pointCount] = py;
                screenYs[pointCount] = (int) py;
                pointCount++;
            }
            ArrowType arrowType;
            if ((arrowType = element.getPointerHandlerOrNull()) == null || arrowType.getArrowMode() == 0) {
                hasArrowEnd = false;
                hasArrowStart = false;
                return;
            }
            int width = arrowType.getArrowWidth();
            double len1 = arrowType.getArrowLength() / 100.0;
            int mode = arrowType.getArrowMode();
            double angle1;
            // Angular width of an arrow: half its pixel width over the radius, in radians.
            // Example: width 10 at r = 50 gives 0.314. It is capped at 1 rad.
            if ((angle1 = 0.5 * width * Math.PI / radius) > 1) {
                angle1 = 1;
            }
            // Gives the offset the sign of the sweep, so each tail lies back along the arc from
            // its tip.
            if (angle1 * totalAngle < 0) {
                angle1 = -angle1;
            }
            hasArrowStart = mode == 1 || mode == 3;
            if (hasArrowStart) {
                // The start arrow sits at fraction len1 from the start along the sweep, with its
                // tail angle1 earlier.
                final double angle = (1 - len1) * startAngle + len1 * endAngle;
                arrowStart1.set(center.x + radius * Math.sin(angle - angle1), center.y
                        + radius * Math.cos(angle - angle1));
                arrowTip1.set(center.x + radius * Math.sin(angle), center.y
                        + radius * Math.cos(angle));
            }
            hasArrowEnd = mode == 2 || mode == 3;
            if (hasArrowEnd) {
                // The end arrow is measured len1 back from the end, with its tail angle1 further
                // along the sweep.
                final double angle = len1 * startAngle + (1 - len1)
                        * endAngle;
                arrowStart2.set(center.x + radius * Math.sin(angle + angle1), center.y
                        + radius * Math.cos(angle + angle1));
                arrowTip2.set(center.x + radius * Math.sin(angle), center.y
                        + radius * Math.cos(angle));
            }
        }
    }

    // ---- Interaction ----------------------------------------------------

    @Override
    public boolean hitTest(int x,
            int y) {
        if (!super.hitTest(x, y)) {
            return false;
        }
        // Uses the same atan2(dx, dy) convention as rebuild() so the angle compares directly with
        // startAngle and endAngle.
        double angle = Math.atan2(x - center.x, y - center.y);
        // The product is positive when the angle lies strictly between the two bounds, in either
        // order.
        if ((startAngle - angle) * (angle - endAngle) > 0) {
            return true;
        }
        // endAngle can extend one turn beyond (−π, π], so the angle is also tried 2π lower and
        // then 2π higher (−2π followed by +4π).
        angle -= Math.PI * 2;
        if ((startAngle - angle) * (angle - endAngle) > 0) {
            return true;
        }
        angle += Math.PI * 4;
        if ((startAngle - angle) * (angle - endAngle) > 0) {
            return true;
        }
        return false;
    }

    // ---- Helpers --------------------------------------------------------

    /**
     * Draws a small arrow (pointer) at the given position.
     */
    public static void drawArrow(Graphics2D g,
            Point2D2 p1,
            Point2D2 p2,
            int type, Color defaultColor, ElementPort port) {
        // When the target is visible or the element is highlighted, an outlined arrow is drawn
        // first in the highlight or stroke colour. The plain arrow in defaultColor then goes on
        // top.
        PGElement element = port.element;
        if (port.hasVisibleTarget() || element.appearance.highlighted) {
            Color color = port.hasVisibleTarget() ? port.owner.viewSettings.highlight
                    : port.getStrokeColor();
            g.setColor(color);
            CGraphics.drawOutlinedPortArrow(g, p1, p2, 1,
                    port.element.appearance, port.element.getPointerHandler());
        }
        g.setColor(defaultColor);
        CGraphics.drawPortArrow(g, p1, p2, 1, element.appearance,
                port.element.getPointerHandler());
    }
}
