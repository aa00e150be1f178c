/*
 * Chooses which hyperbolic port class wraps each geometry element, based on the element's type and
 * on whether the owning HyperbolicPort reports polar mode. Points, lines and segments swap between
 * HyperbolicLinePort and HyperbolicSegmentPort depending on that mode. In polar mode, text and
 * PGIFS elements get no port and the wrap call returns null. Conics go through the PGElement
 * overload. The port given to the constructor is kept both by the superclass and in a field, which
 * serves for the polar test and is handed to every port created.
 */
package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.DraftingLocusView;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.TextElement;

final class HyperbolicElementFactory extends PrimitiveWrapper {

	private HyperbolicPort port;

	public HyperbolicElementFactory(HyperbolicPort port) {
		super(port);
		this.port = port;
	}

	@Override
	public final ElementPort wrap(PGPoint element) {
		// A point is drawn as a segment in polar mode and as a point-like line port otherwise;
		// lines and segments use the opposite mapping.
		if (port.isPolar())
			return new HyperbolicSegmentPort(element, port);
		return new HyperbolicLinePort(element, port);
	}
	
	@Override
	public final ElementPort wrap(PGLine element) {
		if (port.isPolar())
			return new HyperbolicLinePort(element, port);
		return new HyperbolicSegmentPort(element, port);
	}
	
	@Override
	public final ElementPort wrap(LineSegment element) {
		if (port.isPolar())
			return new HyperbolicLinePort(element, port);
		return new HyperbolicSegmentPort(element, port);
	}
	
	@Override
	public final ElementPort wrap(ArrowConic element) {
		// The cast makes overload resolution pick the PGElement-typed wrap, so this method does
		// not call itself.
		return wrap((PGElement) element);
	}

	@Override
	public final ElementPort wrap(PGConic element) {
		return wrap((PGElement) element);
	}

	@Override
	public final ElementPort wrap(TextElement element) {
		// Callers must accept null, because polar mode draws no text.
		if (port.isPolar())
			return null;
		return new TextLabel(element, port);
	}

	@Override
	public final ElementPort wrap(DraftingLocus element) {
		return new HyperbolicPointPort(element, port);
	}

	@Override
	public final ElementPort wrap(DraftingLocusView element) {
		return new HyperbolicPointPort(element, port);
	}

	@Override
	public final ElementPort wrap(PGPolygon element) {
		return new HyperbolicPolygonPort(element, port);
	}

	@Override
	public final ElementPort wrap(PGMElement mElement) {
		return new HyperbolicMElementPort(mElement, port);
	}
	
	@Override
	public final ElementPort wrap(PGIFS element) {
		// As with text, polar mode returns null rather than a port.
		if (port.isPolar())
			return null;
		return new HyperbolicPolylinePort(element, port);
	}
}
