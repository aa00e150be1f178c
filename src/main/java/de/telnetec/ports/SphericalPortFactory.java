/*
 * Chooses the port class for each element type on the sphere view: points get SphericalPointPort,
 * lines and segments AngleLabelPort, drafting loci and their views SphericalCirclePort, text
 * TextLabel, polygons SphericalPolygonPort, and PGMElement instances SphericalMElementPort. Arrow
 * conics, conics, point markers and IFS elements go to the general PGElement overload. The
 * non-final overloads can be replaced by subclasses, as AltSphericalPortFactory does.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.DraftingLocusView;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PointMarker;
import de.telnetec.geometry.TextElement;

class SphericalPortFactory extends PrimitiveWrapper {
    /**
     * Kept with the SphericalPort type so the port constructors that require it get it without a
     * cast.
     */
    private SphericalPort port;
    
    public SphericalPortFactory(SphericalPort port) {
        super(port);
        this.port = port;
    }
    
    @Override
    public ElementPort wrap(PGPoint point) {
        return new SphericalPointPort(point, port);
    }

    @Override
    public ElementPort wrap(PGLine line) {
        return new AngleLabelPort(line, port);
    }
    
    @Override
    public ElementPort wrap(LineSegment lineSegment) {
        return new AngleLabelPort(lineSegment, port);
    }

    @Override
    public final ElementPort wrap(ArrowConic arrowConic) {
        // The cast selects wrap(PGElement) at compile time rather than this method.
        return wrap((PGElement) arrowConic);
    }

    @Override
    public final ElementPort wrap(PGConic conic) {
        return wrap((PGElement) conic);
    }

    @Override
    public final ElementPort wrap(DraftingLocus draftingLocus) {
        return new SphericalCirclePort(draftingLocus, port);
    }

    @Override
    public final ElementPort wrap(DraftingLocusView draftingLocusView) {
        return new SphericalCirclePort(draftingLocusView, port);
    }

    @Override
    public ElementPort wrap(TextElement textElement) {
        return new TextLabel(textElement, port);
    }

    @Override
    public ElementPort wrap(PointMarker pointMarker) {
        return wrap((PGElement) pointMarker);
    }

    @Override
    public ElementPort wrap(PGPolygon polygon) {
        return new SphericalPolygonPort(polygon, port);
    }

    @Override
    public final ElementPort wrap(PGMElement element) {
        return new SphericalMElementPort(element, port);
    }

    @Override
    public ElementPort wrap(PGIFS ifs) {
        return wrap((PGElement) ifs);
    }

}
