/*
 * Holds point paths as a Vector of Vectors of Point2D2; startPath opens a new path, and addPoint
 * and scalePath work on the last one. register gives each PortHost one AnimatedGroupPort linked
 * back to this collection, and every change to the paths clears the registered set, so the next
 * register call creates a fresh port. setCircle and randomPath build ready paths, and
 * getBoundsSize measures the extent of all points.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.AnimatedGroupPort;
import de.telnetec.ports.PortHost;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

/**
 * Collection of point paths.
 */
public final class PathCollection {

    public Vector paths = new Vector();

    private static Random random = new Random();

    public boolean closed = false;

    public PGFlat minBound, maxBound;

    private HashSet registered = new HashSet();

    public PathCollection() {
    }

    public final void startPath() {
        Vector v = new Vector();
        paths.addElement(v);
        registered.clear();
    }

    /**
     * Needs startPath first: with no path, Vector.lastElement throws NoSuchElementException.
     */
    public final void addPoint(Point2D2 p) {
        ((Vector) paths.lastElement()).addElement(p);
        registered.clear();
    }

    public final void register(PortHost ph) {
        if (!registered.contains(ph)) {
            AnimatedGroupPort p = new AnimatedGroupPort();
            p.setType(ph.size());
            p.animation = this;
            p.owner = ph;
            ph.register(p);
            registered.add(ph);
        }
    }

    public final void scalePath(double midx, double midy, double size) {
        registered.clear();
        // Rewrites each point of the last path in place from its offset to (midx, midy), passing
        // setPolar the distance divided by size and an atan2 angle; e.g. a point at (3, 4) around
        // the origin with size 5 gets radius 1.
        Vector p1 = (Vector) paths.lastElement();
        for (int i = 0; i < p1.size(); ++i) {
            Point2D2 p = (Point2D2) p1.elementAt(i);
            double dx = -(midx - p.x);
            double dy = -(midy - p.y);
            p.setPolar(Math.sqrt(dx * dx + dy * dy) / size, Math.atan2(dx, dy));
        }
    }

    /**
     * Replaces the paths by one closed circle of 36 points around (midx, midy).
     */
    public final void setCircle(double midx, double midy, double radius) {
        paths.removeAllElements();
        startPath();
        // i runs from 0 to 36, so 37 points are added 10 degrees apart and the last, at 2π,
        // repeats the first.
        for (int i = 0; i <= 36; ++i) {
            double a = i * Math.PI / 18.0;
            addPoint(new Point2D2(midx + radius * Math.cos(a), midy + radius * Math.sin(a)));
        }
        closed = true;
    }

    public static PathCollection randomPath(double pathSize) {
        PathCollection c = new PathCollection();

        // Five to nine random points follow the origin; each coordinate is nextInt(1000) / 100 -
        // 5, in [-5, 4.99] before scaling, e.g. 250 gives -2.5.
        int n = 5 + random.nextInt(5);
        c.startPath();
        c.addPoint(new Point2D2(0, 0));
        for (int i = 0; i < n; ++i) {
            c.addPoint(new Point2D2(random.nextInt(1000) / 100.0 - 5,
                    random.nextInt(1000) / 100.0 - 5).scale(pathSize));
        }
        return c;
    }

    public final double getBoundsSize() {
        double minx = Integer.MAX_VALUE;
        double maxx = Integer.MIN_VALUE;
        double miny = Integer.MAX_VALUE;
        double maxy = Integer.MIN_VALUE;
        for (Iterator points = paths.iterator(); points.hasNext();) {
            Vector p = (Vector) points.next();
            for (Iterator p1 = p.iterator(); p1.hasNext();) {
                Point2D2 point = (Point2D2) p1.next();
                minx = Math.min(point.x, minx);
                miny = Math.min(point.y, miny);
                maxx = Math.max(point.x, maxx);
                maxy = Math.max(point.y, maxy);
            }
        }
        // Returns the smaller of width and height over all paths, e.g. points (0, 0) and (4, 1)
        // give 1.
        return Math.min(maxx - minx, maxy - miny);
    }

}
