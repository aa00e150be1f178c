package de.telnetec.ports;

import de.telnetec.math.Point2D2;

import java.util.ArrayDeque;

/**
 * Shared pool of scratch screen points for the renderers. Every GraphicsPort calls init on
 * creation; only the first call fills the pool, later calls may only raise its limit.
 */
final class PortCache {

    private static ArrayDeque<Point2D2> pool;
    private static int limit;

    private PortCache() {
    }

    /** Creates the pool with initial points, keeping at most max released points. */
    static synchronized void init(int initial, int max) {
        if (max > limit) {
            limit = max;
        }
        if (pool == null) {
            pool = new ArrayDeque<Point2D2>(Math.max(initial, 1));
            for (int i = 0; i < initial; i++) {
                pool.push(new Point2D2());
            }
        }
    }

    /** A point from the pool, or a new one when the pool is empty. */
    static synchronized Point2D2 obtain() {
        if (pool == null || pool.isEmpty()) {
            return new Point2D2();
        }
        return pool.pop();
    }

    /** Gives a point back; dropped when the pool is full. */
    static synchronized void release(Point2D2 p) {
        if (p != null && pool != null && pool.size() < limit) {
            pool.push(p);
        }
    }
}
