/*
 * Builds a line-segment element from two input points. setElements binds start and end to the live
 * coordinate vectors of the points. createElements makes the LineSegment and aliases its coord as
 * lineVec. updateGeometry writes the line through both points into that coord and a combined
 * endpoint vector into the segment's normal. The endpoints are linked whichever of setElements and
 * createElements runs first, because each checks whether the other has already run.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

@Load
public class Segment extends Algorithm implements Definable, Positionable, PortProvider {


    private Vec start, end;

    private Vec lineVec;

    private Vec scratch = new Vec(0,0,0);

    private LineSegment line;

    public Segment() {
    }

    @Override
    public final boolean isDegenerate() {
        return true;
    }

    /**
     * The start point is the live coordinate vector of the first input point.
     */
    @Override
    public final Vec getStartPoint() {
        return start;
    }

    /**
     * The end point is the live coordinate vector of the second input point.
     */
    @Override
    public final Vec getEndPoint() {
        return end;
    }

    @Override
    public final void updateGeometry() {
        // The cross product of the two point vectors gives the line joining them, and the state
        // flags of both points are passed on to the normalization.
        lineVec.setCrossProduct(start, end);
        lineVec.normalizeChecked(start.state | end.state);
        if (transform instanceof Circular) {
            ((Circular)transform).computeMidpoint(start, end, line.normal);
        } else {
            // Without a Circular transform, copies of start and end are each passed through
            // normalizeZ, added, and rescaled with normalizeLargest; scratch and line.normal hold
            // the copies, so the input vectors stay unchanged.
            Vec tmp = scratch.assign(start).normalizeZ();
            line.normal.assign(end).normalizeZ().add(tmp).normalizeLargest();
        }
    }

    @Override
    public final int portCount() {
        return 0;
    }

    @Override
    public final ElementFilter createPort() {
        return DefaultElementFilter.getInstance();
    }

    @Override
    public final void setElements(PGElement [] e) {
        super.setElements(e);
        start = ((PGPoint)inputs[0]).coord;
        end = ((PGPoint)inputs[1]).coord;

        if (line != null) {
            line.start = ((PGPoint)inputs[0]).coord;
            line.end = ((PGPoint)inputs[1]).coord;
        }
    }

    @Override
    public final PGElement [] createElements(Dispatcher engine1) {
        line = new LineSegment(engine1);

        if (inputs != null && inputs.length == 2) {
            line.start = ((PGPoint)inputs[0]).coord;
            line.end = ((PGPoint)inputs[1]).coord;
        }

        points = new PGElement[] {line};
        lineVec = line.coord;
        line.algorithm=this;
        return points;
    }

    @Override
    public final int classifyArguments(ElementCollection args) {
        // At most two points gives 1 for exactly one point and 2 for zero or two; three or more
        // points gives 0.
        if (args.countPoints() <= 2)
            if (args.countPoints() == 1)
                return 1;
            else
                return 2;
        else
            return 0;
    }

    @Override
    public final void createFromArguments(ElementCollection args) {
        setElements(new PGElement[] {args.getPoint(0), args.getPoint(1)});
    }


    @Override
    public final boolean acceptsArguments(ElementCollection args) {
        return args.countPoints() == 2;
    }
}
