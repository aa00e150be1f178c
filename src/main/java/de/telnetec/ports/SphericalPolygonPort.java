/*
 * Draws a polygon on the sphere view as two screen polygons, one for the part on the front
 * hemisphere (rotated z above zero) and one for the part behind it. rebuild walks the vertices
 * once per hemisphere, turns each into a rotated unit vector and hands consecutive pairs to
 * clipAndSample, which drops edges wholly on the other side, cuts edges crossing the rim at z = 0,
 * and fills in the rim between an exit and the next entry. sampleArc writes the screen points and
 * their reflections through the sphere center, paintBuffer fills and outlines both parts, and
 * hitTest uses the front outline.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PointCounted;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.ColorTable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class SphericalPolygonPort extends ElementPort {
    Vec projected;
    int upperPolyX[]; // either front side or backside of sphere
    int upperPolyY[];
    /**
     * Back-hemisphere points; the mirror arrays hold each point reflected through the sphere
     * center, and paintBuffer draws the lower mirror with the upper unmirrored arrays.
     */
    int lowerPolyX[];
    int lowerPolyY[];
    int upperMirrorX[];
    int upperMirrorY[];
    int lowerMirrorX[];
    int lowerMirrorY[];

    private int segmentCount; // number of polygon vertices
    /**
     * Created at the end of rebuild, so rebuild must run before hitTest.
     */
    private Polygon clipPolygon; // front side outline, used for hit testing

    private Vec tmpVec = new Vec(0, 0, 0);
    /**
     * Carries the previous vertex's rotated vector from one loop iteration to the next.
     */
    Vec previousPoint = new Vec(0, 0, 0);
    double sampleRate; // # of sample points per clipped polygon side
    double sampleStep; // sampleRate = 1 / sampleStep

    int frontCount; // number of coordinates
    int backCount;
    double scale, originX, originY;

    /**
     * Rim point where the last edge left the hemisphere, kept between clipAndSample calls so the
     * next entering edge can join the rim from it.
     */
    private double edgeDirX, edgeDirY, edgeDirZ;
    private double edge2X, edge2Y, edge2Z;

    public SphericalPolygonPort(PGElement e, ViewPort vt) {
        super(e, vt);
        projected = new Vec(0, 0, 0);
        frontCount = 0;
        backCount = 0;
        scale = 0;
        originX = 0;
        originY = 0;

        sampleRate = 50;
        sampleStep = 1d / sampleRate;
        segmentCount = (((PointCounted) element).pointCount());

        // Room for twice sampleRate entries per vertex, since an entering edge adds two sample
        // runs: 4 vertices give (4·50) << 1 = 400.
        int estimate = (int) (segmentCount * sampleRate) << 1;
        upperPolyX = new int[estimate];
        upperPolyY = new int[estimate];
        lowerPolyX = new int[estimate];
        lowerPolyY = new int[estimate];
        upperMirrorX = new int[estimate];
        upperMirrorY = new int[estimate];
        lowerMirrorX = new int[estimate];
        lowerMirrorY = new int[estimate];

        SphericalPort sphere = (SphericalPort) vt;
        scale = sphere.sphere.radius;
        originX = sphere.sphere.center.x;
        originY = sphere.sphere.center.y;
    }

    /**
     * Samples the edge from A (first three coordinates) to B on the side picked by hemisphere, +1
     * front and -1 back, and returns the new count. hemisphere·z ≥ 0 counts as on the side, so rim
     * points belong to both sides.
     */
    protected final int clipAndSample(double zoomedX, double zoomedY,
                                double zoomedZ, double prevZoomedX,
                                double prevZoomedY, double prevZoomedZ,
                                int[] poly, int[] poly2, int[] mirror,
                                int[] mirror2, int count, int hemisphere) {
        // poly = XCoordinates of side visible from outside.
        // poly2 = YCoordinates...
        // mirror = side at the inside of the sphere, therefore mirrored.
        if (hemisphere * zoomedZ < 0 && hemisphere * prevZoomedZ < 0) {
            return count;
        }
        if (hemisphere * zoomedZ >= 0 && hemisphere * prevZoomedZ >= 0) {
            return sampleArc(zoomedX, zoomedY, zoomedZ, prevZoomedX,
                    prevZoomedY, prevZoomedZ, poly, poly2, mirror, mirror2,
                    count);
        } else if ((hemisphere * zoomedZ >= 0) && (hemisphere * prevZoomedZ < 0)) {
            // A on the side, B off: hemisphere·(Az·B - Bz·A) is the edge's own point at z = 0.
            // Example: A = (0, 0, 1), B = (1, 0, -1), hemisphere 1 give (1, 0), and sampling runs
            // from A to it.
            edgeDirX = hemisphere * (-prevZoomedZ * zoomedX + zoomedZ
                    * prevZoomedX);
            edgeDirY = hemisphere * (-prevZoomedZ * zoomedY + zoomedZ
                    * prevZoomedY);
            edgeDirZ = 0d;
            double length = Math.sqrt(edgeDirX * edgeDirX + edgeDirY * edgeDirY);
            edgeDirX /= length;
            edgeDirY /= length;
            return sampleArc(zoomedX, zoomedY, zoomedZ, edgeDirX, edgeDirY, 0,
                    poly, poly2, mirror, mirror2, count);
        } else if (hemisphere * zoomedZ < 0 && hemisphere * prevZoomedZ >= 0) {
            // A off, B on: the entry point is found with the opposite sign, then the rim is
            // sampled from the stored exit point to it, and the edge from it to B; rebuild starts
            // each walk on the side so an exit comes first.
            edge2X = hemisphere * (prevZoomedZ * zoomedX - zoomedZ * prevZoomedX);
            edge2Y = hemisphere * (prevZoomedZ * zoomedY - zoomedZ * prevZoomedY);
            edge2Z = 0d;
            double length = Math.sqrt(edge2X * edge2X + edge2Y * edge2Y);
            edge2X /= length;
            edge2Y /= length;
            count = sampleArc(edgeDirX, edgeDirY, 0d, edge2X, edge2Y, 0d, poly,
                    poly2, mirror, mirror2, count);
            return sampleArc(edge2X, edge2Y, 0d, prevZoomedX, prevZoomedY,
                    prevZoomedZ, poly, poly2, mirror, mirror2, count);
        }
        return 0;
    }

    /**
     * Interpolates linearly between the points, divides each sample by its length to put it on the
     * unit sphere, then keeps x and y scaled by the radius and shifted to the center. Samples stop
     * before the second point, which the next edge starts from. Example: halfway between (1, 0, 0)
     * and (0, 1, 0) normalizes to about (0.707, 0.707).
     */
    private int sampleArc(double fromX, double fromY, double fromZ, double toX, double toY, double toZ, int[] poly, int[] poly2, int[] mirror, int[] mirror2, int count) {
        for (double t = 0; t < 1; t += sampleStep) {
            double ax = (1 - t) * fromX + t * toX;
            double ay = (1 - t) * fromY + t * toY;
            double az = (1 - t) * fromZ + t * toZ;
            double dx = Math.sqrt(ax * ax + ay * ay + az * az);
            poly[count] = (int) (ax / dx * scale + originX);
            poly2[count] = (int) (ay / dx * scale + originY);
            mirror[count] = (int) (-ax / dx * scale + originX);
            mirror2[count] = (int) (-ay / dx * scale + originY);
            count++;
        }
        return count;
    }

    @Override
    public void rebuild() {
        PGPolygon polygon = (PGPolygon) element;
        SphericalPort port = (SphericalPort) owner;

        scale = port.sphere.radius;
        originX = port.sphere.center.x;
        originY = port.sphere.center.y;

        active = polygon.labelled && polygon.isShown();

        int u; // index of the first point on the current hemisphere, -1 until found

        int r;
        frontCount = 0;
        u = -1;
        // While u is -1 the bound is segmentCount, so a polygon with no vertex on this side adds
        // no points. Once u is found the bound becomes segmentCount + u + 1 and the walk wraps
        // back to vertex u: 4 vertices with u = 1 visit 1, 2, 3, 0, 1.
        for (r = 0; r < segmentCount + u + 1; r++) {
            tmpVec.assign(polygon.points.elementAt(r % segmentCount).coord);
            // Coordinates whose z is zero are skipped and add no edge.
            if (tmpVec.realZ == 0) {
                continue;
            }
            tmpVec.normalizeZ();
            // Divides out the zoom on the same four components that AngleArcPort scales by it.
            tmpVec.realX *= port.sphere.inverseZoom;
            tmpVec.realY *= port.sphere.inverseZoom;
            tmpVec.imagX *= port.sphere.inverseZoom;
            tmpVec.imagY *= port.sphere.inverseZoom;
            tmpVec.normalizeLength();
            port.sphere.rotation.transform(tmpVec, projected); // in model coordinates
            // The first vertex found only seeds previousPoint; finding it needs z strictly above
            // zero, while clipAndSample also accepts z = 0.
            if (u != -1) {
                frontCount = clipAndSample(previousPoint.realX, previousPoint.realY, previousPoint.realZ, projected.realX, projected.realY, projected.realZ, upperPolyX, upperPolyY, upperMirrorX, upperMirrorY, frontCount, 1);
            } else if (projected.realZ > 0) {
                u = r;
            }

            previousPoint.assign(projected);
        }

        backCount = 0;
        u = -1;
        // Same walk for the back side, starting at the first vertex with z below zero.
        for (r = 0; r < segmentCount + u + 1; r++) {
            tmpVec.assign(polygon.points.elementAt(r % segmentCount).coord);
            if (tmpVec.realZ == 0) {
                continue;
            }
            tmpVec.normalizeZ();
            tmpVec.realX *= port.sphere.inverseZoom;
            tmpVec.realY *= port.sphere.inverseZoom;
            tmpVec.imagX *= port.sphere.inverseZoom;
            tmpVec.imagY *= port.sphere.inverseZoom;
            tmpVec.normalizeLength();
            port.sphere.rotation.transform(tmpVec, projected); // in model coordinates
            if (u != -1) {
                backCount = clipAndSample(previousPoint.realX, previousPoint.realY, previousPoint.realZ, projected.realX, projected.realY, projected.realZ, lowerPolyX, lowerPolyY, lowerMirrorX, lowerMirrorY, backCount, -1);
            } else if (projected.realZ < 0) {
                u = r;
            }

            previousPoint.assign(projected);
        }
        clipPolygon = new Polygon(upperPolyX, upperPolyY, frontCount);
    }

    @Override
    public void paintBuffer(Graphics2D g) {
        if (!active || (!hasVisibleElement() && !isDrawableNow())) {
            return;
        }
        Color fill = getDynamicColor();
        ColorTable cc = owner.viewSettings;
        Color edge = cc.selection;
        Color selEdge = getFadedElementColor();

        g.setColor(fill);
        // The back part is filled from its reflected coordinates, the front part as sampled.
        if (backCount > 0) {
            g.fillPolygon(lowerMirrorX, lowerMirrorY, backCount);
        }
        if (frontCount > 0) {
            g.fillPolygon(upperPolyX, upperPolyY, frontCount);
        }

        if (hasVisibleElement()) {
            g.setColor(edge);
            // Passes at offsets (1, 0), (0, 1), (-1, 0) and (0, -1) thicken the outline in the
            // selection color; the last translate returns to the origin before the faded element
            // color is drawn on top.
            g.translate(1, 0);
            if (backCount > 0) {
                g.drawPolygon(lowerMirrorX, lowerMirrorY, backCount);
            }
            if (frontCount > 0) {
                g.drawPolygon(upperPolyX, upperPolyY, frontCount);
            }
            g.translate(-1, 1);
            if (backCount > 0) {
                g.drawPolygon(lowerMirrorX, lowerMirrorY, backCount);
            }
            if (frontCount > 0) {
                g.drawPolygon(upperPolyX, upperPolyY, frontCount);
            }
            g.translate(-1, -1);
            if (backCount > 0) {
                g.drawPolygon(lowerMirrorX, lowerMirrorY, backCount);
            }
            if (frontCount > 0) {
                g.drawPolygon(upperPolyX, upperPolyY, frontCount);
            }
            g.translate(1, -1);
            if (backCount > 0) {
                g.drawPolygon(lowerMirrorX, lowerMirrorY, backCount);
            }
            if (frontCount > 0) {
                g.drawPolygon(upperPolyX, upperPolyY, frontCount);
            }
            g.translate(0, 1);

            g.setColor(selEdge);
            if (backCount > 0) {
                g.drawPolygon(lowerMirrorX, lowerMirrorY, backCount);
            }
            if (frontCount > 0) {
                g.drawPolygon(upperPolyX, upperPolyY, frontCount);
            }
        } else {
            g.setColor(selEdge);
            if (backCount > 0) {
                g.drawPolygon(lowerMirrorX, lowerMirrorY, backCount);
            }
            if (frontCount > 0) {
                g.drawPolygon(upperPolyX, upperPolyY, frontCount);
            }
        }
    }

    @Override
    public boolean hitTest(int x, int y) {
        if (isGhostVisible() && clipPolygon.contains(x, y)) {
            return true;
        } else {
            return false;
        }
    }
}
