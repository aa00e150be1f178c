/*
 * Draws a flat element's coordinate as a marker on the Poincaré disk. rebuild projects the
 * coordinate, records whether the screen point lies within the disk, and shrinks the marker on
 * small disks before calling the superclass rebuild; isDrawableNow then hides markers that fall
 * outside.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;

public final class HyperbolicLinePort extends GenericPoint {

	private boolean inside;

	public HyperbolicLinePort(PGElement elem, ViewPort port) {
		super(elem, port);
	}

	@Override
	public final void rebuild() {
		if (!detached)
			((PGFlat) element).coord.assign(((PGFlat) element).coord);
		detached = isGhost;
		owner.toScreen(((PGFlat) element).coord, p);
		inside = owner.toScreen(((PGFlat) element).coord, p);
		double blx = p.x - ((HyperbolicPort) owner).disk.center.x;
		double bly = p.y - ((HyperbolicPort) owner).disk.center.y;
		// The squared distance from the disk centre is compared with radius² + 1, so a point right
		// on the rim still counts as inside; with radius 150 the bound is 22501.
		inside = blx * blx + bly * bly < ((HyperbolicPort) owner).disk.radius
				* ((HyperbolicPort) owner).disk.radius + 1;
		radius = element.appearance.thickness;
		// The marker never grows beyond its thickness and only shrinks on disks smaller than 150:
		// thickness 4 on a radius-75 disk gives 4·75/150 = 2.
		radius = Math.min(radius, (int) (radius
				* (int) ((HyperbolicPort) owner).disk.radius / 150.0));
		super.rebuild();
	}

	@Override
	protected final boolean isDrawableNow() {
		if (super.isDrawableNow() && inside) {
			return true;
		}
		return false;
	}
}
