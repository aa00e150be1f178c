/*
 * Locus port for the hyperbolic view that sets precise from polar mode and the locus flag, and
 * derives its maximum distance from the disk radius.
 */
package de.telnetec.ports;

import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.PGElement;

public final class HyperbolicPointPort extends GenericLocusPort {

	public HyperbolicPointPort(PGElement elem, ViewPort port) {
		super(elem, port);
		// precise is true exactly when polar mode and the locus's useConicTransform flag differ.
		precise = port.isPolar() != ((DraftingLocus) elem).useConicTransform;
	}

	@Override
	public final int getMaxDist() {
		double radius = ((HyperbolicPort) owner).disk.radius;
		// Grows with the square of the radius: radius 150 gives 150·150·0.3 = 6750.
		return (int) (radius * radius * 0.3);
	}
}
