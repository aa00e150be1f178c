/*
 * Chooses the text-list row class for each kind of geometry element and passes the shared TextPort
 * to every row it creates. The wrap overload is picked by the element's static type and returns a
 * new row each time. Several element kinds share a row class: four kinds all get GenericPortV, and
 * the two line kinds, the two conic kinds and the two drafting locus kinds each share one.
 */
package de.telnetec.ports;

import de.telnetec.geometry.AlphaParameter;
import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.BasisElement;
import de.telnetec.geometry.DistanceFunction;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.DraftingLocusView;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.ConicAnimator;
import de.telnetec.geometry.InvariantElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.PGText;
import de.telnetec.geometry.PointLabel;
import de.telnetec.geometry.PointMarker;
import de.telnetec.geometry.TextElement;

final class PortFactory2 extends PrimitiveWrapper
{
    /**
     * The same TextPort is also handed to the superclass; it is kept here, typed as TextPort, for
     * the row constructors.
     */
    private TextPort port;

    public PortFactory2(TextPort textport)
    {
        super(textport);
        port = textport;
    }

    @Override
    public final ElementPort wrap(PGTG pgtg)
    {
        return new GenericPortV(pgtg, port);
    }

    @Override
    public final ElementPort wrap(PGText pgtext)
    {
        return new LabelTextPort(pgtext, port);
    }

    @Override
    public final ElementPort wrap(ConicAnimator helperelement)
    {
        return new GenericPortY(helperelement, port);
    }

    @Override
    public final ElementPort wrap(BasisElement basiselement)
    {
        return new GenericPortX(basiselement, port);
    }

    @Override
    public final ElementPort wrap(AlphaParameter alphaparameter)
    {
        return new ArrowPort(alphaparameter, port);
    }

    @Override
    public final ElementPort wrap(TextElement textelement)
    {
        return new GenericPortV(textelement, port);
    }

    /**
     * ConicPort2.rebuild casts its element to PGConic, so an ArrowConic must be one for its row to
     * rebuild.
     */
    @Override
    public final ElementPort wrap(ArrowConic arrowconic)
    {
        return new ConicPort2(arrowconic, port);
    }

    /**
     * Segments and lines both get the diagonal-stroke row.
     */
    @Override
    public final ElementPort wrap(LineSegment linesegment)
    {
        return new MarkedLinePort(linesegment, port);
    }

    @Override
    public final ElementPort wrap(PointMarker pointmarker)
    {
        return new FilledArrowPort(pointmarker, port);
    }

    @Override
    public final ElementPort wrap(DistanceFunction distancefunction)
    {
        return new ShapePort(distancefunction, port);
    }

    @Override
    public final ElementPort wrap(InvariantElement invariantelement)
    {
        // Also prints the element to standard output each time one is wrapped.
        System.out.println("fvpe pge = " + invariantelement);
        return new GenericPortV(invariantelement, port);
    }

    @Override
    public final ElementPort wrap(PGLine pgline)
    {
        return new MarkedLinePort(pgline, port);
    }

    @Override
    public final ElementPort wrap(PointLabel pointlabel)
    {
        return new GenericPortW(pointlabel, port);
    }

    /**
     * Both drafting locus kinds get a plain label row with no icon.
     */
    @Override
    public final ElementPort wrap(DraftingLocusView draftinglocusview)
    {
        return new BoundPort(draftinglocusview, port);
    }

    @Override
    public final ElementPort wrap(DraftingLocus draftinglocus)
    {
        return new BoundPort(draftinglocus, port);
    }

    @Override
    public final ElementPort wrap(FormulaElement formulaelement)
    {
        return new GenericPortV(formulaelement, port);
    }

    @Override
    public final ElementPort wrap(PGIFS pgifs)
    {
        return new CommentPort(pgifs, port);
    }

    /**
     * DotPort.rebuild casts its element to PGFlat and reads its thickness.
     */
    @Override
    public final ElementPort wrap(PGPoint pgpoint)
    {
        return new DotPort(pgpoint, port);
    }

    @Override
    public final ElementPort wrap(PGMElement pgmelement)
    {
        return new MeasurePort2(pgmelement, port);
    }

    @Override
    public final ElementPort wrap(PGConic pgconic)
    {
        return new ConicPort2(pgconic, port);
    }

    /**
     * Numbers get a RulerPort; ShapePort, used for distance functions, extends it without changes.
     */
    @Override
    public final ElementPort wrap(PGNumber pgnumber)
    {
        return new RulerPort(pgnumber, port);
    }

    /**
     * ArrowHeadPort reads the polygon's point count to choose its icon.
     */
    @Override
    public final ElementPort wrap(PGPolygon pgpolygon)
    {
        return new ArrowHeadPort(pgpolygon, port);
    }

}
