/*
 * Draws a conic element in a view, either as a filled and outlined circle or as up to four sampled
 * polylines. setUp does all the geometry: onUpdate calls it with fine sampling and rebuild with
 * coarse sampling. It reads the element's conic matrix, normalizes it into m, and stores the
 * result in fields: the circle center and radius, or the point arrays A to D with their counts and
 * the swapped flag. paintConic and fillSegments only read that stored state, so setUp must run
 * before painting shows anything real. For each screen row, computeBounds solves the conic as a
 * quadratic in x, and forward differences extend those samples across the view. The scratch
 * objects are allocated once and shared by all methods, so a call may overwrite temporaries that
 * another method has just filled.
 */
package de.telnetec.ports;

import de.telnetec.controls.Preferences;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public final class ConicPort extends PixelCachePort implements PortHost {
    /**
     * Scratch complex values for computeBounds: yc is the world y of the current row, and linear
     * and constant are the row's quadratic coefficients after division by the x² coefficient.
     */
    private Complex yc, coordA, coordB, linear, constant;
    /**
     * Refilled from the matrix on every computeBounds call; the pairing is transposed (c10 comes
     * from entry 01, c20 from entry 02), which is harmless because only the sums c10+c01 and
     * c21+c12 are used.
     */
    private Complex c00, c01, c02, c10, c11, c12, c20, c21, c22;
    /**
     * True when the trace ran with x and y exchanged; paintConic and fillSegments then pass the y
     * arrays where x is expected.
     */
    private boolean swapped;
    private boolean circleMode;
    /**
     * Length the A–D arrays were last allocated with; setUp reallocates when the required length
     * differs.
     */
    private int arrayDim;
    private boolean canReuseArrays;
    /**
     * Next write index into xs/ys, reset to 0 before each polygon is built.
     */
    private int npoints;
    /**
     * Set when the circle formula gives an imaginary radius (u0 > 0); paintConic then draws
     * nothing.
     */
    private boolean hiddenPort;
    /**
     * Outputs of computeBounds: px is the midpoint of the row's two solutions and py the
     * discriminant.
     */
    private double px, py;
    /**
     * clm holds the element's matrix and is kept across calls while keepMatrix is set; m is the
     * normalized working copy that setUp may rewrite in place (45° rotation or x/y swap).
     */
    private ComplexMatrix3 m, clm;
    private Vec probe;
    private Point cTmp;
    /**
     * Integer screen coordinates of the four branches, used for polygon fills; xs/ys is the
     * polygon buffer, allocated only on the sampling path of setUp.
     */
    private int[] xA, yA, xB, yB, xC, yC, xD, yD, xs, ys;
    /**
     * Double copies of the same branch points, used for the outlined polylines.
     */
    private double[] ddxA, ddyA, ddxB, ddyB, ddxC, ddyC, ddxD, ddyD;
    /**
     * Number of valid entries in the A, B, C and D array pairs respectively.
     */
    private int Ca, Cb, Cc, Cd;
    /**
     * Screen position of the circle center; getPoint returns it for any index except 2.
     */
    private Point2D2 center;
    /**
     * Radius in world units as (radius, 0), kept before radius is scaled to pixels.
     */
    private Point2D2 radiusPoint;
    private Point2D2 pr;
    private Vec mp;
    /**
     * Screen radius in pixels once setUp multiplies by the view scale; starts at 60.
     */
    private double radius;
    private Vec g1;
    private Vec vTmp3;
    private Complex complexTmp;
    /**
     * Two vectors decomposed from the inverted matrix on the large-radius path; each real one
     * becomes a two-point segment.
     */
    private Vec conicLower, conicUpper;
    private Vec v3;
    private ComplexMatrix3 clmx;
    /**
     * Handler set through register; when present and the element has the shadow appearance,
     * painting, hit testing and change notification go through it.
     */
    private PortHandler painter;

    /**
     * Index 2 gives the world radius point; every other index gives the screen center.
     */
    @Override
    public final Point2D2 getPoint(int i) {
        if (i == 1)
            return center;
        else if (i == 2) return radiusPoint;
        return center;
    }

    @Override
    public final int size() {
        return 5;
    }

    /**
     * Stores the handler that paintConic, hitTest and the end of setUp consult.
     */
    @Override
    public final void register(PortHandler b) {
        painter = b;
    }

    {
        // Preallocates every scratch object once so that setUp and computeBounds reuse them
        // instead of allocating on each update.
        yc = new Complex();
        coordA = new Complex();
        coordB = new Complex();
        linear = new Complex();
        constant = new Complex();
        c00 = new Complex();
        c01 = new Complex();
        c02 = new Complex();
        c10 = new Complex();
        c11 = new Complex();
        c12 = new Complex();
        c20 = new Complex();
        c21 = new Complex();
        c22 = new Complex();
        swapped = false;
        circleMode = false;
        arrayDim = 0;
        canReuseArrays = false;
        npoints = 0;
        hiddenPort = false;
        m = new ComplexMatrix3();
        clm = new ComplexMatrix3();
        probe = new Vec(0, 0, 0);
        cTmp = new Point();
        center = new Point2D2();
        radiusPoint = new Point2D2();
        pr = new Point2D2();
        mp = new Vec(0, 0, 0);
        radius = 60;
        g1 = new Vec(0, 0, 0);
        vTmp3 = new Vec(0, 0, 0);
        complexTmp = new Complex();
        conicLower = new Vec(0, 0, 0);
        conicUpper = new Vec(0, 0, 0);
        v3 = new Vec(0, 0, 0);
        clmx = new ComplexMatrix3();
    }

    /**
     * onActivate runs here so the branch arrays exist before the first setUp or paint.
     */
    public ConicPort(PGElement el, ViewPort v) {
        super(el, v);
        onActivate();
    }

    /**
     * Replaces all branch arrays with two-element ones; the next sampling setUp sees xA.length < 3
     * and reallocates full-size arrays even if arrayDim is unchanged.
     */
    @Override
    public final void onActivate() {
        xA = new int[2];
        ddxA = new double[2];
        yA = new int[2];
        ddyA = new double[2];
        xB = new int[2];
        ddxB = new double[2];
        yB = new int[2];
        ddyB = new double[2];
        xC = new int[2];
        ddxC = new double[2];
        yC = new int[2];
        ddyC = new double[2];
        xD = new int[2];
        ddxD = new double[2];
        yD = new int[2];
        ddyD = new double[2];
    }

    @Override
    public final void paintBuffer(Graphics2D g) {
        paintConic(g);
    }

    @Override
    public final void paintDefault(Graphics2D g) {
        paintConic(g);
    }

    private void paintConic(Graphics2D g) {
        // Shadow mode hands all drawing to the registered handler and skips the code below.
        if (painter != null && element.appearance.shadow) {
            painter.paint(g);
            return;
        }
        if (hiddenPort) return;
        if (hasVisibleTarget() || isDrawableNow()) {
            // Outline color is the faded element color, blended with the highlight color when
            // pointSize exceeds 1; fill stays the view's black for the outline's inner stroke.
            Color stroke = getFadedElementColor();
            Color fill = owner.viewSettings.black;
            if (element.appearance.pointSize > 1.0F)
                stroke = Colors.blend(stroke, owner.viewSettings.highlight);
            int len = 0;
            int startidx = -1;
            // Line style 2 repeats the whole drawing once per sub-element, each pass clipped to
            // that point's square; otherwise a single pass with index -1 draws on g unclipped.
            if (element.appearance.lineStyle == 2) {
                len = element.elements.size();
                startidx = 0;
            }
            PGPoint start;
            Graphics2D g2;
            for (int pidx = startidx; pidx < len; pidx++) {
                int ps = 0;
                if (pidx >= 0) {
                    start = (PGPoint) element.elements.elementAt(pidx);
                    // Clip square is centered on the point's screen position with half-size equal
                    // to its layer: layer 3 at (100, 50) gives the rectangle (97, 47, 7, 7).
                    owner.toScreen(start.coord, cTmp);
                    ps = start.appearance.layer;
                    cTmp.x -= ps;
                    cTmp.y -= ps;
                    // A child Graphics holds the clip so the caller's g keeps its own clip; only
                    // these children are disposed at the end of the pass.
                    g2 = (Graphics2D) g.create();
                    g2.clipRect(cTmp.x, cTmp.y, 2 * ps + 1, 2 * ps + 1);
                } else
                    g2 = g;
                // Circle mode uses only center and radius; the branch arrays are ignored.
                if (circleMode) {
                    //paint circle
                    if (element.appearance.getStrokeOpacity() > 0) {
                        g2.setColor(getDynamicColor());
                        CGraphics.fillCircleAt(g2, radius, center.x, center.y);
                    }
                    // Outline width is pointSize, with negative values passed as 0.
                    CGraphics.drawOutlinedSegment(g2,
                            fill, stroke,
                            radius, center.x, center.y,
                            element.appearance.pointSize > 0
                                    ? element.appearance.pointSize
                                    : 0.0f,
                            5.0f,
                            element.appearance.labelPosition,
                            isVisibleInView());
                } else {
                    //paint standard conic
                    if (element.appearance.getStrokeOpacity() > 0) {
                        g2.setColor(getDynamicColor());
                        // In swapped mode the trace stored the solved coordinate in the x arrays
                        // and the row in the y arrays, so the pairs are exchanged here to map them
                        // back.
                        if (!swapped)
                            fillSegments(g2, owner, xA, yA, xB, yB, Ca,
                                    Cb, xC, yC, xD, yD, Cc, Cd);
                        else
                            fillSegments(g2, owner, yA, xA, yB, xB, Ca,
                                    Cb,
                                    yC, xC,
                                    yD, xD, Cc, Cd);
                    }

                    // Each branch is drawn from its double arrays with its own count; a count of 0
                    // (usual for C and D) draws nothing for that branch.
                    if (!swapped) {
                        CGraphics.drawOutlinedDashedPolyline(g2,
                                fill, stroke,
                                ddxA, ddyA, Ca,
                                element.appearance.pointSize,
                                5.0f, element.appearance.labelPosition,
                                isVisibleInView());
                        CGraphics.drawOutlinedDashedPolyline(g2,
                                fill, stroke,
                                ddxB, ddyB, Cb,
                                element.appearance.pointSize,
                                5.0f, element.appearance.labelPosition,
                                isVisibleInView());
                        CGraphics.drawOutlinedDashedPolyline(g2,
                                fill, stroke,
                                ddxC, ddyC, Cc,
                                element.appearance.pointSize,
                                5.0f, element.appearance.labelPosition,
                                isVisibleInView());
                        CGraphics.drawOutlinedDashedPolyline(g2,
                                fill, stroke,
                                ddxD, ddyD, Cd,
                                element.appearance.pointSize,
                                5.0f, element.appearance.labelPosition,
                                isVisibleInView());
                    } else {
                        CGraphics.drawOutlinedDashedPolyline(g2,
                                fill, stroke,
                                ddyA, ddxA, Ca,
                                element.appearance.pointSize,
                                5.0f, element.appearance.labelPosition,
                                isVisibleInView());
                        CGraphics.drawOutlinedDashedPolyline(g2,
                                fill, stroke,
                                ddyB, ddxB, Cb,
                                element.appearance.pointSize,
                                5.0f, element.appearance.labelPosition,
                                isVisibleInView());
                        CGraphics.drawOutlinedDashedPolyline(g2,
                                fill, stroke,
                                ddyC, ddxC, Cc,
                                element.appearance.pointSize,
                                5.0f, element.appearance.labelPosition,
                                isVisibleInView());
                        CGraphics.drawOutlinedDashedPolyline(g2,
                                fill, stroke,
                                ddyD, ddxD, Cd,
                                element.appearance.pointSize,
                                5.0f, element.appearance.labelPosition,
                                isVisibleInView());
                    }
                }
                // Only the per-point child graphics are disposed; the caller's g is left open.
                if (pidx >= 0) g2.dispose();
            }
        }
    }

    /**
     * Writes nothing until setUp has allocated xs/ys on the sampling path, so fills before that
     * produce no polygon.
     */
    private void addPolygonPoint(int x, int y) {
        if (xs != null && ys != null) {
            xs[npoints] = x;
            ys[npoints] = y;
            npoints++;
        }
    }

    private void fillSegments(Graphics g, ViewPort v,
                              int[] x1, int[] y1, int[] x2, int[] y2,
                              int n1, int n2,
                              int[] x3, int[] y3, int[] x4, int[] y4,
                              int n3, int n4) {
        // Polygons are built in xs/ys and filled in the dynamic color; all four array pairs arrive
        // already exchanged when swapped is set.
        g.setColor(getFadedBaseColor());
        complexTmp.normSquared();
        probe.setXYZ(1, 1, 10000);
        m.decomposeWith(probe, vTmp3, g1);
        vTmp3.normalizeZ();
        // A count of view height + 9 (or width + 9 when swapped) is what a full unit-step trace
        // produces from row -5 to height + 3, so it marks a first branch that was real on every
        // row; with height 400 that is 409 samples.
        if (vTmp3.isRealOnly() &&
                (n1 == v.getWidth() + 9 || n1 == v.getHeight() + 9)) {
            // the branches run across the whole view: close them over far-away points
            if (n1 == v.getHeight() + 9 && n1 > 1) {
                // Builds the polygon from the first branch and a far edge at x = 5000, repeating
                // the first corner at the end; passing npoints - 1 leaves out that repeated
                // corner, because fillPolygon closes the outline itself.
                npoints = 0;
                addPolygonPoint(5000, y1[0]);
                for (int i = 0; i < n1; i++)
                    addPolygonPoint(x1[i], y1[i]);
                addPolygonPoint(5000, y1[n1 - 1]);
                addPolygonPoint(5000, y1[0]);
                g.setColor(getDynamicColor());
                g.fillPolygon(xs, ys, npoints - 1);

                // Same closure for the second branch toward x = -5000, walked in reverse so the
                // outline does not cross itself.
                npoints = 0;
                addPolygonPoint(-5000, y2[n2 - 1]);
                for (int i = n2 - 1; i >= 0; i--)
                    addPolygonPoint(x2[i], y2[i]);
                addPolygonPoint(-5000, y2[0]);
                addPolygonPoint(-5000, y2[n2 - 1]);
                g.fillPolygon(xs, ys, npoints - 1);
            }
            // Column version of the closure above, used when the trace count matches the view
            // width; far points go to y = ±5000.
            if (n1 == v.getWidth() + 9 && n1 > 1) {
                npoints = 0;
                addPolygonPoint(x1[0], 5000);
                for (int i = 0; i < n1; i++)
                    addPolygonPoint(x1[i], y1[i]);
                addPolygonPoint(x1[n1 - 1], 5000);
                addPolygonPoint(x1[0], 5000);
                g.setColor(getDynamicColor());
                g.fillPolygon(xs, ys, npoints - 1);

                npoints = 0;
                addPolygonPoint(x2[n2 - 1], -5000);
                for (int i = n2 - 1; i >= 0; i--)
                    addPolygonPoint(x2[i], y2[i]);
                addPolygonPoint(x2[0], -5000);
                addPolygonPoint(x2[n2 - 1], -5000);
                g.fillPolygon(xs, ys, npoints - 1);
            }
        } else {
            // One closed outline per half: the first branch forward, then the second branch
            // backward, so the two pieces meet where setUp joined their end points.
            npoints = 0;
            if (n1 > 1) {
                for (int i = 0; i < n1; i++)
                    addPolygonPoint(x1[i], y1[i]);
                for (int i = n2 - 1; i >= 0; i--)
                    addPolygonPoint(x2[i], y2[i]);
                if (npoints > 1) {
                    g.setColor(getDynamicColor());
                    g.fillPolygon(xs, ys, npoints - 1);
                }
            }
            // The lower half uses C and D the same way; it is filled only when C has more than one
            // point.
            npoints = 0;
            if (n3 > 1) {
                for (int i = 0; i < n3; i++)
                    addPolygonPoint(x3[i], y3[i]);
                for (int i = n4 - 1; i >= 0; i--)
                    addPolygonPoint(x4[i], y4[i]);
                if (npoints > 1) {
                    g.setColor(getDynamicColor());
                    g.fillPolygon(xs, ys, npoints - 1);
                }
            }
        }
    }

    private void setUp(boolean slow) {
        circleMode = false;
        // Starts as labelled && visible; the large-radius path below may reset it to labelled when
        // a branch is real.
        active = element.labelled && element.visible;

        // A set keepMatrix keeps clm from the previous call; the flag for the next call is taken
        // from keepMatrixNext.
        if (!keepMatrix)
            clm.set(((PGConic) element).conicMatrix);
        keepMatrix = keepMatrixNext;

        // transform and inverse are filled from m here, before the circle or sampling code
        // rewrites m in place.
        if (owner.isPolar()) {
            m.setCofactors(clm).normalize();
        } else
            m.set(clm).normalize();
        transform.set(m);
        inverse.setCofactors(m);
        complexTmp.setDeterminant(m);
        owner.toWorld(0, 0, probe);
        inverse.decomposeWith(probe, vTmp3, g1);
        vTmp3.normalizeZ();
        vTmp3.isRealOnly();
        complexTmp.isNearZero();

        // For a circle a(x²+y²)+2dx+2ey+f the center is (-d/a, -e/a), and u0 is the conic's value
        // there divided by a, which is minus the squared radius; x²+y²-4 gives center (0,0), u0 =
        // -4, radius 2, and at scale 50 a screen radius of 100.
        if (((PGConic) element).euclideanMode && !owner.isPolar()) {
            double ux = -m.re20 / m.re00;
            double uy = -m.re21 / m.re11;
            double u0 = (m.re00 * (ux * ux + uy * uy) + 2 * m.re20 * ux
                    + 2 * m.re21 * uy + m.re22) / m.re00;
            radius = Math.sqrt(u0 > 0 ? u0 : -u0);
            // A positive u0 means the radius is imaginary, so the port is hidden.
            hiddenPort = (u0 > 0);
            radiusPoint.set(radius, 0);
            radius *= ((ViewTransform) owner.viewTransform).scale;
            mp.setXYZ(ux, uy, 1);
            owner.toScreen(mp, center);
            circleMode = true;
        }
        // Circle mode is kept only when none of these hold; otherwise the conic is traced. Note
        // that !(radius <= 2000) is also true for NaN.
        if (Preferences.getBoolean("cinderella.circles.asConics") ||
                owner.isPolar() || !((PGConic) element).euclideanMode ||
                !(radius <= 2000)
                || Double.isNaN(radius)
                ) {
            // A huge or NaN radius takes a two-point segment per real vector instead of the row
            // trace.
            if (circleMode &&
                    (radius > 100000 || Double.isNaN(radius))) {
                circleMode = false;

                if (((PGConic) element).euclideanMode && !owner.isPolar()) {
                    double ux = -m.re20 / m.re00;
                    double uy = -m.re21 / m.re11;
                    double u0 = (m.re00 * (ux * ux + uy * uy) + 2 * m.re20 * ux
                            + 2 * m.re21 * uy + m.re22) / m.re00;
                    radius = Math.sqrt(u0 > 0 ? u0 : -u0);

                    if (radius < 0.0001 || Double.isNaN(radius)) {
                        xA[0] = -1000;
                        yA[0] = -1000;
                        xA[1] = -1000;
                        yA[1] = -1000;
                        xB[0] = -1000;
                        yB[0] = -1000;
                        xB[1] = -1000;
                        yB[1] = -1000;
                        Ca = 2;
                        Cb = 2;
                        Cc = 0;
                        Cd = 0;
                    }
                }

                // This path casts owner to EuclideanPort, which fails with ClassCastException for
                // any other owner.
                EuclideanPort ep = (EuclideanPort) owner;
                swapped = false;
                // Inverts the normalized matrix and splits it into two vectors, each scaled by
                // normalizeLargest before use.
                clmx.set(m).inverse();
                clmx.decompose(conicUpper, conicLower);

                conicUpper.normalizeLargest();
                conicLower.normalizeLargest();

                // Only a real vector is drawn; a nonreal one gets both end points at -1000, off
                // screen.
                if (conicUpper.isRealOnly()) {
                    active = element.labelled;
                    // Chooses which pair of outer vectors to cross with conicUpper; each cross
                    // product is projected to a screen end point, stored both as a double and
                    // truncated to an int.
                    if (conicUpper.isXLessThanY()) {
                        v3.setCrossProduct(ep.outerLeft, conicUpper);
                        ep.view.projectInto(v3, pr);
                        ddxA[0] = pr.x;
                        xA[0] = (int) pr.x;
                        ddyA[0] = pr.y;
                        yA[0] = (int) pr.y;


                        v3.setCrossProduct(ep.outerRight, conicUpper);
                        ep.view.projectInto(v3, pr);
                        ddxA[1] = pr.x;
                        xA[1] = (int) pr.x;
                        ddyA[1] = pr.y;
                        yA[1] = (int) pr.y;
                    } else {
                        v3.setCrossProduct(ep.outerTop, conicUpper);
                        ep.view.projectInto(v3, pr);
                        ddxA[0] = pr.x;
                        xA[0] = (int) pr.x;
                        ddyA[0] = pr.y;
                        yA[0] = (int) pr.y;


                        v3.setCrossProduct(ep.outerBottom, conicUpper);
                        ep.view.projectInto(v3, pr);
                        ddxA[1] = pr.x;
                        xA[1] = (int) pr.x;
                        ddyA[1] = pr.y;
                        yA[1] = (int) pr.y;
                    }
                } else {
                    xA[0] = -1000;
                    yA[0] = -1000;
                    xA[1] = -1000;
                    yA[1] = -1000;
                    ddxA[0] = -1000;
                    ddyA[0] = -1000;
                    ddxA[1] = -1000;
                    ddyA[1] = -1000;
                }

                // Same construction for the second vector into the B arrays.
                if (conicLower.isRealOnly()) {
                    active = element.labelled;
                    if (conicLower.isXLessThanY()) {
                        v3.setCrossProduct(ep.outerLeft, conicLower);
                        ep.view.projectInto(v3, pr);
                        ddxB[0] = pr.x;
                        xB[0] = (int) pr.x;
                        ddyB[0] = pr.y;
                        yB[0] = (int) pr.y;


                        v3.setCrossProduct(ep.outerRight, conicLower);
                        ep.view.projectInto(v3, pr);
                        ddxB[1] = pr.x;
                        xB[1] = (int) pr.x;
                        ddyB[1] = pr.y;
                        yB[1] = (int) pr.y;
                    } else {
                        v3.setCrossProduct(ep.outerTop, conicLower);
                        ep.view.projectInto(v3, pr);
                        ddxB[0] = pr.x;
                        xB[0] = (int) pr.x;
                        ddyB[0] = pr.y;
                        yB[0] = (int) pr.y;


                        v3.setCrossProduct(ep.outerBottom, conicLower);
                        ep.view.projectInto(v3, pr);
                        ddxB[1] = pr.x;
                        xB[1] = (int) pr.x;
                        ddyB[1] = pr.y;
                        yB[1] = (int) pr.y;
                    }

                } else {
                    xB[0] = -1000;
                    yB[0] = -1000;
                    xB[1] = -1000;
                    yB[1] = -1000;
                    ddxB[0] = -1000;
                    ddyB[0] = -1000;
                    ddxB[1] = -1000;
                    ddyB[1] = -1000;
                }
                // Each segment has exactly two points and C/D stay empty; returning here also
                // skips registerWithParent and the painter notification at the end of setUp.
                Ca = 2;
                Cb = 2;
                Cc = 0;
                Cd = 0;
                return;
            } else {
                // Array length covers the densest trace: slow with max(height, width) = 800 needs
                // 20·800+15 = 16015 entries, fast needs 1615.
                int np2 = (slow ? 20 : 2) *
                        Math.max(owner.getHeight(),
                                owner.getWidth()) + 15;

                // Reallocation also happens after onActivate, whose two-element arrays fail the
                // length check; xs/ys get room for both branches plus the extra closing points.
                if (np2 != arrayDim || !canReuseArrays ||
                        xA.length < 3) {


                    canReuseArrays = true;
                    arrayDim = np2;
                    xA = new int[np2];
                    ddxA = new double[np2];
                    yA = new int[np2];
                    ddyA = new double[np2];
                    xB = new int[np2];
                    ddxB = new double[np2];
                    yB = new int[np2];
                    ddyB = new double[np2];
                    xC = new int[np2];
                    ddxC = new double[np2];
                    yC = new int[np2];
                    ddyC = new double[np2];
                    xD = new int[np2];
                    ddxD = new double[np2];
                    yD = new int[np2];
                    ddyD = new double[np2];
                    xs = new int[2 * np2 + 10];
                    ys = new int[2 * np2 + 10];

                }

                swapped = false;
                circleMode = false;
                // Squared magnitudes of the complex x² and y² coefficients.
                double x = m.re00 * m.re00 + m.im00 * m.im00;
                double y = m.re11 * m.re11 + m.im11 * m.im11;
                if (x < 0.0001 && y < 0.0001
                        && !(m.re01 * m.re01 + m.im01 * m.im01 < 0.00001)) {
                    // no squared terms: rotate by 45 degrees and trace along the diagonal
                    final double c45 = Math.sqrt(0.5);
                    // c45i equals √2, so the three sample positions below are √2 apart, the
                    // spacing of one diagonal step.
                    final double c45i = 1 / c45;
                    final double Adxdx = (m.re00 + m.re11) / 2 - m.re01;
                    final double Adxdy = (m.im00 + m.im11) / 2 - m.im01;
                    final double Adydx = (m.re00 - m.re11) / 2;
                    final double Adydy = (m.im00 - m.im11) / 2;
                    final double Adydy2 = (m.re00 + m.re11) / 2 + m.re01;
                    final double Adydyi2 = (m.im00 + m.im11) / 2 + m.im01;
                    final double Adx = (m.re02 - m.re12) * c45;
                    final double Adxi = (m.im02 - m.im12) * c45;
                    final double Ady = (m.re02 + m.re12) * c45;
                    final double Adyi = (m.im02 + m.im12) * c45;
                    m.re00 = Adxdx;
                    m.im00 = Adxdy;
                    m.re01 = Adydx;
                    m.im01 = Adydy;
                    m.re10 = Adydx;
                    m.im10 = Adydy;
                    m.re11 = Adydy2;
                    m.im11 = Adydyi2;
                    m.re02 = Adx;
                    m.im02 = Adxi;
                    m.re20 = Adx;
                    m.im20 = Adxi;
                    m.re12 = Ady;
                    m.im12 = Adyi;
                    m.re21 = Ady;
                    m.im21 = Adyi;
                    // The view origin and scale map world values to pixels; cx shifts the diagonal
                    // coordinate.
                    final double dx = ((ViewTransform)owner.
                            viewTransform).origin.
                            x;
                    final double dy = ((ViewTransform)owner.
                            viewTransform).origin.
                            y;
                    final double scale = ((ViewTransform)owner.
                            viewTransform).scale;
                    final double cx = -dy * 0.5 + dx * 0.5;
                    // probe is read for cy before computeBounds overwrites it with the first
                    // sample.
                    owner.toWorld(0, 0, probe);
                    final double cy = -c45 * (probe.imagX + probe.imagY) * scale - dy;
                    final int mx = Math.max(owner.getSize().width + 3,
                            owner.getSize().height + 3);

                    double xpos, xdir, xdyn, disc, xdyn2;
                    double xll, xul;

                    // Three samples one step apart start the forward differences: xdir is the step
                    // of the midpoint, xdyn the first difference and xdyn2 the second difference
                    // of the discriminant.
                    computeBounds(c45i * -5 - cy, m);
                    xpos = px;
                    xll = py;
                    computeBounds(c45i * -4 - cy, m);
                    xdir = px - xpos;
                    xul = py;
                    computeBounds(c45i * -3 - cy, m);
                    disc = xll;
                    xdyn = xul - xll;
                    xdyn2 = py - xul - (xul - xll);

                    int[] x1 = xA;
                    int[] xT = xC;
                    int[] x2 = xB;
                    int[] xT2 = xD;
                    int[] y1 = yA;
                    int[] yT = yC;
                    int[] y2 = yB;
                    int[] yT2 = yD;
                    double[] dx1 = ddxA;
                    double[] dxT = ddxC;
                    double[] dx2 = ddxB;
                    double[] dxT2 = ddxD;
                    double[] dy1 = ddyA;
                    double[] dyT = ddyC;
                    double[] dy2 = ddyB;
                    double[] dyT2 = ddyD;
                    int s0 = 0;
                    int s1 = 0;

                    boolean firstPart = true;
                    // Each step moves one pixel along the diagonal; a real solution x2x becomes
                    // the point (a + x2x, a - x2x).
                    for (int a = -5; a <= 2 * mx; a++) {
                        if (disc > 0) {
                            double w = Math.sqrt(disc);
                            double x2x = scale * c45 * (xpos + w) + cx;
                            double x2y = scale * c45 * (xpos - w) + cx;
                            // Solutions are clamped to ±10000 so the int copies stay in range near
                            // asymptotes; for example 2.5e7 becomes 10000.
                            x2x = (x2x < -10000.0) ? -10000.0
                                    : (x2x > 10000.0)
                                    ? 10000.0
                                    : x2x;
                            x2y = (x2y < -10000.0) ? -10000.0
                                    : (x2y > 10000.0)
                                    ? 10000.0
                                    : x2y;
                            // The chained assignment stores the double in dx1 and its truncated
                            // value in x1.
                            x1[s0] = (int) (dx1[s0] = a + x2x);
                            y1[s0] = (int) (dy1[s0] = a - x2x);
                            s0++;
                            x2[s1] = (int) (dx2[s1] = a + x2y);
                            y2[s1] = (int) (dy2[s1] = a - x2y);
                            s1++;
                        } else if (firstPart) {
                            x1 = xT;
                            x2 = xT2;
                            y1 = yT;
                            y2 = yT2;
                            dx1 = dxT;
                            dx2 = dxT2;
                            dy1 = dyT;
                            dy2 = dyT2;
                            Ca = s0;
                            Cb = s1;
                            //do bottom part
                            s0 = 1;
                            s1 = 0;
                            firstPart = false;
                        }
                        //advance algorithm
                        xpos += xdir;
                        disc += xdyn;
                        xdyn += xdyn2;
                    }
                    // After a gap, C[0] takes D[0] so the lower parts meet at their first step;
                    // the other end is joined by appending a point to D (when the upper part is
                    // empty) or to B (otherwise).
                    if (!firstPart) {
                        xT[0] = xT2[0];
                        dxT[0] = dxT2[0];
                        yT[0] = yT2[0];
                        dyT[0] = dyT2[0];
                        Cc = s0;
                        Cd = s1;
                        if (Ca == 0) {
                            xT2[Cd] = xT[Cc - 1];
                            dxT2[Cd] = dxT[Cc - 1];
                            yT2[Cd] = yT[Cc - 1];
                            dyT2[Cd] = dyT[Cc - 1];
                            Cd++;
                        } else {
                            xB[Cb] = xA[Ca - 1];
                            ddxB[Cb] = ddxA[Ca - 1];
                            yB[Cb] = yA[Ca - 1];
                            ddyB[Cb] = ddyA[Ca - 1];
                            Cb++;
                        }
                    } else {
                        Ca = s0;
                        Cb = s1;
                        Cc = 0;
                        Cd = 0;
                    }
                    return;
                }
                // When the first squared coefficient is near zero and below the second, the x and
                // y entries are exchanged (00↔11, 02↔12, 20↔21) and swapped is set, so the trace
                // runs along the other axis. paintConic and fillSegments then pass the x and y
                // arrays in exchanged roles.
                if (x < 0.0001 && x < y) {
                    //swap x,y
                    ComplexMatrix3 C = m;
                    double swapper;
                    swapper = C.re00;
                    C.re00 = C.re11;
                    C.re11 = swapper;
                    swapper = C.im00;
                    C.im00 = C.im11;
                    C.im11 = swapper;
                    swapper = C.re02;
                    C.re02 = C.re12;
                    C.re12 = swapper;
                    swapper = C.im02;
                    C.im02 = C.im12;
                    C.im12 = swapper;
                    swapper = C.re20;
                    C.re20 = C.re21;
                    C.re21 = swapper;
                    swapper = C.im20;
                    C.im20 = C.im21;
                    C.im21 = swapper;
                    swapped = true;
                }
                // In swapped mode the row scan runs along the other screen axis, so the pixel
                // offset comes from origin.y and the row limit from the width.
                final double scale = ((ViewTransform)owner.
                        viewTransform).scale;
                final double dxdy = swapped
                        ? ((ViewTransform)owner.
                        viewTransform).origin.y
                        : ((ViewTransform)owner.
                        viewTransform).origin.x;
                final int mx = swapped
                        ? owner.getSize().width + 3
                        : owner.getSize().height + 3;
                double xpos, xdir, xdyn, disc, xdyn2;

                double xll, xul;
                boolean firstPart = true;
                // Slow mode samples every 0.1 pixel rows instead of every row; swapped mode starts
                // the scan offset by origin.x - origin.y.
                double shift = 0.0;
                double dyn = slow ? 0.1 : 1;
                if (swapped)
                    shift = ((ViewTransform)owner.
                            viewTransform).origin.
                            x -
                            ((ViewTransform)owner.
                                    viewTransform).origin.
                                    y;
                // Samples the rows -5, -5+dyn and -5+2dyn. For an exact quadratic, the second
                // difference then reproduces every later row: discriminants 1, 4, 9 give disc 1,
                // xdyn 3, xdyn2 2, then 4, 9, 16 by addition alone.
                computeBounds(-5 - shift, m);
                xpos = px;
                xll = py;
                computeBounds(dyn + -5 - shift, m);
                xdir = px - xpos;
                xul = py;
                computeBounds(-5 + dyn * 2 - shift, m);
                disc = xll;
                xdyn = xul - xll;
                xdyn2 = py - xul - (xul - xll);

                int[] x1 = xA;
                int[] xT = xC;
                int[] x2 = xB;
                int[] xT2 = xD;
                int[] y1 = yA;
                int[] yT = yC;
                int[] y2 = yB;
                int[] yT2 = yD;
                double[] dx1 = ddxA;
                double[] dxT = ddxC;
                double[] dx2 = ddxB;
                double[] dxT2 = ddxD;
                double[] dy1 = ddyA;
                double[] dyT = ddyC;
                double[] dy2 = ddyB;
                double[] dyT2 = ddyD;
                int s0 = 0;
                int s1 = 0;

                double a0 = -5;
                // The midpoint and its step are converted to pixels once; disc stays in world
                // units and only its square root is scaled in the loop.
                xpos *= scale;
                xdir *= scale;
                // Each real row adds the two solutions xpos ± w, shifted by the origin, to
                // branches 1 and 2 at row a0. For x²-y²=1 every row is real and all points stay in
                // A and B. For y²-x²=1 the rows near the middle are not real, so the points after
                // the gap go to C and D.
                for (; a0 <= mx; a0 += dyn) {
                    if (disc > 0) {
                        double w = Math.sqrt(disc) * scale;
                        double x2x = xpos + w + dxdy;
                        double x2y = xpos - w + dxdy;
                        x2x = (x2x < -10000.0) ? -10000.0
                                : (x2x > 10000.0)
                                ? 10000.0
                                : x2x;
                        x2y = (x2y < -10000.0) ? -10000.0
                                : (x2y > 10000.0)
                                ? 10000.0
                                : x2y;
                        x1[s0] = (int) x2x;
                        dx1[s0] = x2x;
                        y1[s0] = (int) a0;
                        dy1[s0] = a0;
                        s0++;
                        x2[s1] = (int) x2y;
                        dx2[s1] = x2y;
                        y2[s1] = (int) a0;
                        dy2[s1] = a0;
                        s1++;
                    } else if (firstPart) {
                        x1 = xT;
                        x2 = xT2;
                        y1 = yT;
                        y2 = yT2;
                        dx1 = dxT;
                        dx2 = dxT2;
                        dy1 = dyT;
                        dy2 = dyT2;
                        Ca = s0;
                        Cb = s1;
                        //do bottom part
                        s0 = 1;
                        s1 = 0;
                        firstPart = false;
                    }
                    //advance algorithm
                    xpos += xdir;
                    disc += xdyn;
                    xdyn += xdyn2;
                }
                // C[0] takes D[0], joining the lower branches at their first row. For y²-x²=1 the
                // last point of A is also appended to B, joining the upper branches at the last
                // real row before the gap. An ellipse whose first rows are not real has Ca == 0,
                // so C's last point is appended to D instead, closing its bottom.
                if (!firstPart) {
                    xT[0] = xT2[0];
                    dxT[0] = dxT2[0];
                    yT[0] = yT2[0];
                    dyT[0] = dyT2[0];
                    Cc = s0;
                    Cd = s1;
                    if (Ca == 0) {
                        xT2[Cd] = xT[Cc - 1];
                        dxT2[Cd] = dxT[Cc - 1];
                        yT2[Cd] = yT[Cc - 1];
                        dyT2[Cd] = dyT[Cc - 1];
                        Cd++;
                    } else {
                        xB[Cb] = xA[Ca - 1];
                        ddxB[Cb] = ddxA[Ca - 1];
                        yB[Cb] = yA[Ca - 1];
                        ddyB[Cb] = ddyA[Ca - 1];
                        Cb++;
                    }
                } else {
                    Ca = s0;
                    Cb = s1;
                    Cc = 0;
                    Cd = 0;
                }
            }
        }
        // Runs after the circle path and the row trace; the two-point and diagonal paths return
        // before reaching it.
        registerWithParent();

        if (painter != null && element.appearance.shadow) {
            painter.onChange();
            painter.onChange();
        }
    }

    // solves the conic for the screen row yscreen: px is the midpoint, py the discriminant
    private void computeBounds(double yscreen, ComplexMatrix3 conic) {
        // The row's world point gives yc = y / z. Dividing by the x² coefficient turns the conic
        // into x² + linear·x + constant = 0, with linear = ((m01+m10)·yc + m02 + m20)/m00 and
        // constant = ((m11·yc + m12 + m21)·yc + m22)/m00.
        owner.toWorld(0, yscreen, probe);
        coordA.setFromY(probe);
        coordB.setFromZ(probe);
        yc.setQuotient(coordA, coordB);

        c10.setFromEntry01(conic);
        c01.setFromEntry10(conic);
        c11.setFromEntry11(conic);
        c21.setFromEntry12(conic);
        c20.setFromEntry02(conic);
        c02.setFromEntry20(conic);
        c00.setFromEntry00(conic);
        c12.setFromEntry21(conic);
        c22.setFromEntry22(conic);

        linear.setSum(c10, c01).multiply(yc).add(c20).add(c02).dividedBy(c00);

        constant.setProduct(c11, yc).add(c21).add(c12).multiply(yc).add(c22).dividedBy(c00);

        // Only real parts are kept. For x²+y²-4 at yc = 1: linear is 0 and constant is -3, so px =
        // 0 and py = 3, giving x = ±√3; multiply on the next line changes linear itself, which is
        // harmless because each call recomputes it.
        px = -linear.re / 2;
        py = linear.multiply(linear).scale(0.25).subtract(constant).re;

    }

    /**
     * In shadow mode the registered handler decides hits; otherwise the inherited test applies.
     */
    @Override
    public final boolean hitTest(int x, int y) {
        if (painter != null && element.appearance.shadow)
            return painter.hitTest(x, y);
        return super.hitTest(x, y);
    }

    /**
     * In circle mode, with the preference on (true by default), the bounds are the circle's screen
     * square: center (200, 150) with radius 40 gives (160, 110, 80, 80).
     */
    @Override
    public final Rectangle getBounds2() {
        if (circleMode &&
                Preferences.getBoolean("cinderella.includeCirclesForFetch",
                        true)) {
            return new Rectangle((int) (center.x - radius),
                    (int) (center.y - radius),
                    (int) (2 * radius), (int) (2 * radius));
        }
        return super.getBounds2();
    }

    /**
     * Recomputes with the fine sampling (slow = true).
     */
    @Override
    public final void onUpdate() {

        setUp(true);
    }

    /**
     * Recomputes with the coarse one-row sampling (slow = false).
     */
    @Override
    public final void rebuild() {

        setUp(false);
    }

}
