/*
 * Exposes a geometry point to scripts through its coordinate vector and caption; getX and getY
 * return NaN when the vector's z part is zero, otherwise they call normalizeZ on the point's own
 * vector before reading its real part.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.proguard.API;

/**
 * The CindyScript wrapper to access a geometry point.
 * 
 */
@API
public class CPoint {

    PGPoint point;

    public CPoint(PGPoint p) {
	this.point = p;
    }

    @API
    public Vec getVec() {
	// Returns the point's own vector object, so changes made through it reach the point.
	return point.coord;
    }

    @Override
    @API
    public String toString() {
	return "CPoint[" + point.getCaptionText() + ";" + point.coord + "]";
    }

    @API
    public double getX() {
	// Checked first so normalizeZ is never called on a vector with zero z; callers get NaN
	// instead.
	if (point.coord.hasZeroZ()) {
	    return Double.NaN;
	}
	point.coord.normalizeZ();
	return point.coord.realX;
    }

    @API
    public double getY() {
	if (point.coord.hasZeroZ()) {
	    return Double.NaN;
	}
	point.coord.normalizeZ();
	return point.coord.realY;
    }

    @API
    public String getLabel() {
	return point.getCaptionText();
    }
}
