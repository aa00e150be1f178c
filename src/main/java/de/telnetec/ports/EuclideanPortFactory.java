/*
 * Chooses the port class that renders each kind of geometric element in a Euclidean view. Each
 * overloaded wrap method builds one port bound to the same view. That view is passed to the base
 * constructor and also kept here, so every port created gets it as its owner.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ArrowConic;
import de.telnetec.geometry.ConicAnimator;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.DraftingLocusView;
import de.telnetec.geometry.FormulaElement;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGIFS;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PointMarker;
import de.telnetec.geometry.TextElement;
import de.telnetec.geometry.TextElement2;

/**
   Creates the ports for the elements shown in a Euclidean view.
*/

class EuclideanPortFactory extends PrimitiveWrapper
{
    private EuclideanPort port;

    public EuclideanPortFactory(EuclideanPort port)
    {
        super(port);

        this.port = port;
    }

    @Override
    public ElementPort wrap(PGPoint e)
    {
        return new LinePort(e, port);
    }

    @Override
    public ElementPort wrap(PGLine l)
    {
        // Infinite lines and segments share SegmentLabelPort, whose getBounds2 tells a LineSegment
        // apart from other lines.
        return new SegmentLabelPort(l, port);
    }

    @Override
    public ElementPort wrap(LineSegment e)
    {
        return new SegmentLabelPort(e, port);
    }

    @Override
    public final ElementPort wrap(DraftingLocus dl)
    {
        return new LocusPort(dl, port);
    }

    @Override
    public final ElementPort wrap(DraftingLocusView dl)
    {
        return new LocusPort(dl, port);
    }

    @Override
    public ElementPort wrap(TextElement e)
    {
        // Text elements of the TextElement2 subtype get an input port, and any other text element
        // gets a plain label.
        if (e instanceof TextElement2)
        {
            return new TextInputPort(e, port);
        }
        else
        {
            return new TextLabel(e, port);
        }
    }

    @Override
    public ElementPort wrap(ArrowConic o)
    {
        // An arrow conic is drawn as an arc when it has a pointA or is computed by the Arc
        // algorithm; otherwise the general conic renderer draws it.
        if (o.pointA != null || o.algorithm instanceof de.telnetec.algorithms.Arc)
        {
            return new ConicArc(o, port);
        }
        else
        {
            return new ConicRenderer(o, port);
        }
    }

    @Override
    public ElementPort wrap(PGConic o)
    {
        return new ConicPort(o, port);
    }

    @Override
    public ElementPort wrap(PGPolygon o)
    {
        return new PolygonPort(o, port);
    }

    @Override
    public ElementPort wrap(PointMarker o)
    {
        return new AngleMarker(o, port);
    }

    @Override
    public ElementPort wrap(ConicAnimator o)
    {
        return new SimplePort(o, port);
    }

    @Override
    public ElementPort wrap(PGIFS o)
    {
        return new PolygonPath(o, port);
    }

    @Override
    public final ElementPort wrap(PGMElement el)
    {
        return new MeasurePort(el, port);
    }

    @Override
    public final ElementPort wrap(FormulaElement e)
    {
        // This is the only wrap method that passes the factory itself into the port it creates.
        return new GroupElementPort(this, e, port);
    }
}
