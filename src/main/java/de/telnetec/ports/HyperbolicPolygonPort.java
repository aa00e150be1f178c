/*
 * Projects a polygon's homogeneous vertices onto the Poincaré disk and fills the resulting
 * outline. rebuild walks every edge, starting at the first vertex with positive w. It samples each
 * edge into xs/ys through sampleArc, and clips edges that cross w = 0 to the disk boundary,
 * bridging the boundary between exit and re-entry. clipCount holds how many array entries are
 * valid. paintBuffer fills and strokes those entries, and hitTest uses the Polygon built at the
 * end of rebuild. The vertex count is read once, in the constructor, and sets the array sizes.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;

/**
 *
 * Port for hyperbolic polygons
 *
 */
public final class HyperbolicPolygonPort extends ElementPort {

    /**
     * Screen coordinates of the sampled outline; only the first clipCount entries are valid after
     * rebuild.
     */
    private int[] xs;
    private int[] ys;
    /**
     * shared scratch point for projections
     */
    private Point tmpPoint = new Point();
    /**
     * original polygon point count
     */
    private int pointCount;
    private Polygon polygon = new Polygon();
    /**
     * Reused by every rebuild for the current and previous vertex, so a rebuild allocates no
     * vectors per edge.
     */
    private Vec currentVec = new Vec(0.0, 0.0, 0.0);
    private Vec previousVec = new Vec(0.0, 0.0, 0.0);
    /**
     * Samples per sampleArc call, used only to size the arrays.
     */
    private double scale;
    private int clipCount;
    private HyperbolicPort hyperbolicPort;
    
    

    public HyperbolicPolygonPort(PGElement element, ViewPort port) {
        super(element, port);

        scale = 50;
        clipCount = 0;

        this.hyperbolicPort = (HyperbolicPort) port;

        pointCount = (((PGPolygon) this.element).points.size());

        // Room for two 50-sample runs per vertex, as an edge re-entering from w < 0 samples twice:
        // 4 vertices give (int)(4·50) << 1 = 400 entries.
        xs = new int[(int) (pointCount * scale) << 1];
        ys = new int[(int) (pointCount * scale) << 1];

        PoincareDisk disk = ((HyperbolicPort) port).disk;

        int x_c = ((HyperbolicPort) port).disk.center.x;
        int y_c = ((HyperbolicPort) port).disk.center.y;
        
    }

    /**
     * Linearly interpolates two homogeneous points, steps par by 1/50 from 0 while below 1, and
     * projects each sample onto the disk. It writes from startIndex on and returns the next free
     * index.
     */
    private int sampleArc(double x1, double y1, double w1, double x2, double y2, double w2, int[] xs, int[] ys, int startIndex) {
        double deltapar = 1.0 / 50.0;
        for (double par = 0.0; par < 1.0; par+=deltapar) {
            double interpolateW = w1 * (1 - par) + w2*par;
            double interpolateX = x1 * (1 - par) + x2*par;
            double interpolateY = y1 * (1 - par) + y2*par;
            PoincareDisk disk = hyperbolicPort.disk;
            Point point = tmpPoint;
            // When the interpolated w is 0, the sample lies on the disk boundary in direction (x, y).
            if (interpolateW != 0.0) {
                // inlined PoincareDisk.projectInto
                double x0 = interpolateX / interpolateW;
                double y0 = interpolateY / interpolateW;
                double modSqr = (x0 * x0 + y0 * y0);
                double t;
                // A sample at the origin maps straight to the disk centre, which avoids dividing
                // by zero.
                if (modSqr == 0.0) {
                    point.move(disk.center.x, disk.center.y);
                } else {
                    double invModule2 = 1.0 / modSqr;
                    // Same mapping as PoincareDisk.projectInto: for x0 = 0.5, inv = 4 and t = 4 −
                    // √12 ≈ 0.536, so the screen offset is 0.5·0.536·150 ≈ 40 px. A modulus above
                    // 1 takes the other branch and lands outside the disk.
                    if (invModule2 > 1.0) {
                        t = invModule2 - Math.sqrt(invModule2 * invModule2 - invModule2);
                    } else {
                        t = invModule2 + Math.sqrt(-invModule2 * invModule2 + invModule2);
                    }
                    point.x = (int) (x0 * t * disk.radius + disk.center.x);
                    point.y = (int) (y0 * t * disk.radius + disk.center.y);
                }
            } else {
                double len = Math.sqrt(interpolateX * interpolateX + interpolateY * interpolateY);
                // When w and the direction are both zero, tmpPoint keeps the previous sample's
                // position.
                if (len != 0.0) {
                    point.x = (int) (interpolateX / len * disk.radius + disk.center.x);
                    point.y = (int) (interpolateY / len * disk.radius + disk.center.y);
                }
            }
            xs[startIndex] = this.tmpPoint.x;
            ys[startIndex] = this.tmpPoint.y;
            startIndex++;
        }
        return startIndex;
    }

    /*
     * re-calculate true border, i.e. project to disk if necessary
     * -------------------------------------------------------------------------
     * ------------------------
     */
    @Override
    public final void rebuild() {
        PGPolygon pgPolygon = (PGPolygon) element;
        PoincareDisk disk = hyperbolicPort.disk;
        int x_c = hyperbolicPort.disk.center.x;
        int y_c = hyperbolicPort.disk.center.y;

        // Only labelled, filled polygons are painted.
        active = pgPolygon.labelled && pgPolygon.appearance.filled;

        clipCount = 0;
        // startIndex −1 means no vertex with positive w has been found yet. Once it is set, the
        // loop bound grows so the walk wraps back to that vertex. For 4 vertices with the first
        // positive one at index 1, i runs 1..5, giving indices 1,2,3,0,1 and thus all four edges.
        // If no vertex is positive, no edge is sampled and clipCount stays 0.
        int startIndex = -1;

        for (int i = 0; i < pointCount + startIndex + 1; i++) {
            int currIndex = i % pointCount;

            currentVec.assign(pgPolygon.points.elementAt(currIndex).coord);

            if (startIndex != -1) {

                double w1 = previousVec.realZ;
                double x1 = previousVec.realX;
                double y1 = previousVec.realY;
                double w2 = currentVec.realZ;
                double x2 = currentVec.realX;
                double y2 = currentVec.realY;
                // Multiplying by 1.0 leaves every sign test as a plain test on w.
                double a = 1.0;

                // Both ends behind the horizon add nothing, and the outline continues along the
                // boundary once the edge comes back.
                if (w1 * a < 0.0 && w2 * a < 0.0) {
                    //                             both points behind: nothing to add
                } else if (w1 * a >= 0.0 && w2 * a >= 0.0) {
                    //                             connect two points in the disk...
                    clipCount = sampleArc(x1, y1, w1, x2, y2, w2, xs, ys, clipCount);

                } else if (w1 * a >= 0.0 && w2 * a < 0.0) {
                    //                               connect point in the disk
                    //                            with the intersection with the horizon
                    double k1 = -w2 * a;
                    double m1 = w1 * a;
                    double P1x = m1 * x2 + k1 * x1;
                    double P1y = m1 * y2 + k1 * y1;
                    
                    //                                    project to horizon
                    double normP1x = P1x / Math.sqrt(P1x * P1x + P1y * P1y);
                    double normP1y = P1y / Math.sqrt(P1x * P1x + P1y * P1y);
                    this.clipX1 = normP1x;
                    this.clipY1 = normP1y;
                    this.clipZ1 = 0.0;

                    clipCount = sampleArc(x1, y1, w1, normP1x, normP1y, 0.0, xs, ys, clipCount);

                } else if (w1 * a < 0.0 && w2 * a >= 0.0) {
                    //                              intersection with  horizon point
                    double k2 = w2 * a;
                    double m2 = -w1 * a;
                    
                    // direction (i.e. three-vector)
                    double P2x = k2 * x1 + m2 * x2;
                    double P2y = k2 * y1 + m2 * y2;
                    
                    // hence projecting to the horizon = normalization
                    double normP2x = P2x / Math.sqrt(P2x * P2x + P2y * P2y);
                    double normP2y = P2y / Math.sqrt(P2x * P2x + P2y * P2y);
                    this.clipX2 = normP2x;
                    this.clipY2 = normP2y;
                    this.clipZ2 = 0.0;
                    
                    //  continues already existing segment on the horizon
                    clipCount = sampleArc(clipX1, clipY1, clipZ1, normP2x, normP2y, 0.0, xs, ys, clipCount);
                    clipCount = sampleArc(normP2x, normP2y, 0.0, x2, y2, w2, xs, ys, clipCount);
                } else {
                    // Reached only when a w is NaN, since every comparison above then fails; the
                    // samples gathered so far are discarded.
                    clipCount = 0;
                }
            } else {
                // start at the first vertex with positive w
                if (currentVec.realZ > 0.0) {
                    startIndex = i;
                }
            }
            previousVec.assign(currentVec);
        }

        // Rebuilt on every call so hitTest sees the current outline.
        polygon = new Polygon(xs, ys, clipCount);
    }
    
    
    
    /**
     * Horizon exit and entry points carried between edges within one rebuild.
     */
    private double clipX1;
    private double clipY1;
    private double clipZ1;
    private double clipX2;
    private double clipY2;
    private double clipZ2;

    @Override
    public final void paintDefault(Graphics2D g) {
    }
    

    @Override
    public final void paintBuffer(Graphics2D g) {

        Color fillColor = getDynamicColor();
        Color strokeColor = owner.viewSettings.selection;

        Color highlightColor = getFadedElementColor();

        // The four translated strokes land at offsets (1,0), (0,1), (−1,0) and (0,−1), and their
        // sum is zero, so the outline is thickened by one pixel and the graphics origin ends where
        // it began. The highlight stroke then runs at the original position.
        if (active && (hasVisibleElement() || isDrawableNow())) {
            g.setColor(fillColor);
            g.fillPolygon(xs, ys, clipCount);
            if (hasVisibleElement()) {
                g.setColor(strokeColor);
                g.translate(1, 0);
                g.drawPolygon(xs, ys, clipCount);
                g.translate(-1, +1);
                g.drawPolygon(xs, ys, clipCount);
                g.translate(-1, -1);
                g.drawPolygon(xs, ys, clipCount);
                g.translate(1, -1);
                g.drawPolygon(xs, ys, clipCount);
                g.translate(0, 1);
            }
            g.setColor(highlightColor);
            g.drawPolygon(xs, ys, clipCount);
        }
    }

    @Override
    public final boolean hitTest(int x, int y) {
        // Before the first rebuild the Polygon is empty, so every hit test fails.
        return (isGhostVisible() && polygon.contains(x, y)) ? true : false;
    }
}
