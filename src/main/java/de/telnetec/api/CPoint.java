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
	return point.vec;
    }

    @Override
    @API
    public String toString() {
	return "CPoint[" + point.getCaptionText() + ";" + point.vec + "]";
    }

    @API
    public double getX() {
	// A point at infinity has zero z and no finite affine x, so NaN is returned instead of
	// dividing.
	if (point.vec.hasZeroZ()) {
	    return Double.NaN;
	}
	// Normalizing changes the point's stored vector itself.
	point.vec.normalizeZ();
	return point.vec.realX;
    }

    @API
    public double getY() {
	if (point.vec.hasZeroZ()) {
	    return Double.NaN;
	}
	point.vec.normalizeZ();
	return point.vec.realY;
    }

    @API
    public String getLabel() {
	return point.getCaptionText();
    }
}
