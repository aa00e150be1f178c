/*
 * Port factory for the sphere view that reverses two of its parent's choices: points become
 * AngleLabelPort instances, and lines and line segments become SphericalPointPort instances. Text
 * elements and polygons, which the parent gives dedicated ports, join point markers and IFS
 * elements in going to the general PGElement overload. The remaining types keep the parent's final
 * mappings.
 */
package de.telnetec.ports;

import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PointMarker;
import de.telnetec.geometry.TextElement;

/**
 * Variant of the spherical factory that swaps the point and line ports and
 * hands texts, markers, polygons and IFS elements to the generic handler.
 */
final class AltSphericalPortFactory extends SphericalPortFactory {

    private SphericalPort port;

    public AltSphericalPortFactory(SphericalPort port) {
        super(port);
        this.port = port;
    }

    @Override
    public final ElementPort wrap(PGPoint point) {
        return new AngleLabelPort(point, port);
    }

    @Override
    public final ElementPort wrap(PGLine line) {
        return new SphericalPointPort(line, port);
    }

    @Override
    public final ElementPort wrap(LineSegment lineSegment) {
        return new SphericalPointPort(lineSegment, port);
    }

    @Override
    public final ElementPort wrap(TextElement textElement) {
        // The cast picks the wrap(PGElement) overload at compile time, so this method does not
        // call itself; the same holds for the three overrides below.
        return wrap((PGElement) textElement);
    }

    @Override
    public final ElementPort wrap(PointMarker pointMarker) {
        return wrap((PGElement) pointMarker);
    }

    @Override
    public final ElementPort wrap(PGPolygon polygon) {
        return wrap((PGElement) polygon);
    }

    @Override
    public final ElementPort wrap(PGIFS ifs) {
        return wrap((PGElement) ifs);
    }
}
