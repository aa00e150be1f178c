/*
 * Lets callers ask how many points an element holds; PGPolygon reports its vertex count.
 */
package de.telnetec.geometry;

public interface PointCounted {

    public int pointCount();
}
