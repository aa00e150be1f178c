/*
 * Maps between screen pixels and homogeneous vectors on a disk whose radius defaults to 150 px and
 * whose centre defaults to (200,200). projectTo turns a pixel into a vector with w = 1, and
 * projectInto reverses it. For example, pixel (275,200) has ux = 0.5, modSqr 0.25 and scale 1.6,
 * giving (0.8, 0, 1). Back in projectInto, module2 = 0.64, inv = 1.5625, and dist = 1.5625 −
 * 0.9375 = 0.625, so 0.8·0.625·150 + 200 = 275.
 */
package de.telnetec.ports;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Point;

/**
 * Poincare disk model of the hyperbolic geometry.
 */

public final class PoincareDisk extends VecPointMapper {

	public double radius = 150.0; // scaling factor
	public Point center = new Point(200, 200);

	@Override
	public final void projectFrom(Point measure, Vec vec) {
		projectTo(measure.x, measure.y, vec);
	}

	@Override
	public final void projectTo(double x, double y, Vec vec) {
		double ux = (x - center.x) / radius;
		double uy = (y - center.y) / radius;
		double modSqr = (ux * ux + uy * uy);
		double scale;
		// Pixels outside the disk are pushed onto the unit circle instead of being expanded.
		if (modSqr < 1.0) {
			scale = 2.0 / (modSqr + 1.0);
		} else {
			scale = 1.0 / Math.sqrt(modSqr);
		}
		vec.setXYZ(ux * scale, uy * scale, 1.0);
	}

	private Vec scratchVec = new Vec(0.0, 0.0, 0.0);

	/*
	 * Maps a projective point to screen coordinates; returns whether the
	 * point lies inside the disk.
	 */

	@Override
	public final boolean projectInto(Vec vec, Point2D2 result) {
		scratchVec.assign(vec).normalizeLargest();
		double projX, projY;
		projX = scratchVec.realX / scratchVec.realZ;
		projY = scratchVec.realY / scratchVec.realZ;

		double module2, invModule2, dist;
		module2 = projX * projX + projY * projY;
		boolean inside;
		// The origin maps to the centre and counts as inside.
		if (module2 == 0.0) {
			result.setLocation(center.x, center.y);
			return true;
		} else {
			invModule2 = 1.0 / module2;
			// inv > 1 means module2 < 1, so the point projects inside the disk and takes the
			// smaller root.
			if (invModule2 > 1.0) {
				inside = true;
				dist = invModule2 - Math.sqrt(invModule2 * invModule2
						- invModule2);
			} else {
				inside = false;
				dist = invModule2 + Math.sqrt(-invModule2 * invModule2
						+ invModule2);
			}
			result.setLocation(projX * dist * radius + center.x, projY * dist * radius
					+ center.y);
		}
		return inside ? true : false;
	}
}
