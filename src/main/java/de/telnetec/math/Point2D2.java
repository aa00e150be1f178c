/*
 * Holds a mutable x, y pair. Every mutating method changes this point in place and, except
 * setLocation, returns it so calls can be chained.
 */
package de.telnetec.math;

/**
 * A mutable point of the plane in double precision (screen or world coordinates).
 */
public class Point2D2 {

    public double x;
    public double y;

    /**
     * Starts at the origin, since double fields default to 0.
     */
    public Point2D2() {
    }

    public Point2D2(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public Point2D2(Point2D2 p) {
        this(p.x, p.y);
    }

    public final Point2D2 set(double x, double y) {
        this.x = x;
        this.y = y;
        return this;
    }

    public final Point2D2 set(Point2D2 p) {
        return set(p.x, p.y);
    }

    public final void setLocation(double x, double y) {
        set(x, y);
    }

    /**
     * copyFrom, copy, assign and setFrom all copy p's coordinates through set, leaving p as it is.
     */
    public final Point2D2 copyFrom(Point2D2 p) {
        return set(p.x, p.y);
    }

    public final Point2D2 copy(Point2D2 p) {
        return set(p.x, p.y);
    }

    public final Point2D2 assign(Point2D2 p) {
        return set(p.x, p.y);
    }

    public final Point2D2 setFrom(Point2D2 p) {
        return set(p.x, p.y);
    }

    public final Point2D2 add(Point2D2 p) {
        x += p.x;
        y += p.y;
        return this;
    }

    public final Point2D2 translate(double dx, double dy) {
        x += dx;
        y += dy;
        return this;
    }

    public final Point2D2 scale(double f) {
        x *= f;
        y *= f;
        return this;
    }

    /** Sets the point from polar coordinates: radius r at angle phi. */
    public final Point2D2 setPolar(double r, double phi) {
        // phi is in radians, as Math.cos needs. For example, r = 2 and phi = pi/2 give about (0,
        // 2).
        return set(r * Math.cos(phi), r * Math.sin(phi));
    }

    /**
     * Skips the square root, so it suits distance comparisons. For example, (0, 0) to (3, 4) gives
     * 25.
     */
    public final double distanceSquared(Point2D2 p) {
        double dx = x - p.x, dy = y - p.y;
        return dx * dx + dy * dy;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
