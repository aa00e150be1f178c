package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.Euclidean;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

@Load
public class PolygonMPForPP extends PolygonMP implements Definable, Positionable, PortProvider {

    @Override
    public final void updateGeometry(){

        // This runs before the vertex loop because that loop reads resultSum.
        updateFromLines();

        // Vertex 0 is the second input vector itself, not a copy. Each later vertex is the previous
        // one times resultSum, so the vertices step by a fixed map.
        vertices[0] = secondPoint;
        for (int i = 1; i < vertices.length; i++) {
            Vec v = vertices[i]; v.assign(vertices[i-1]);
            v.rightMultiply(resultSum).normalizeChecked(firstPoint.state | secondPoint.state);
        }
        for (int i = 0; i < sidePoints.length; i++) {
            Vec sp=sidePoints[i];
            // Indices wrap around the side count. With 5 sides and step 2, side 4 joins vertex 4
            // to vertex 1.
            int i1=i%getSideCount();
            int i2=(i+getStep())%getSideCount();

            sp.setCrossProduct(vertices[i1],vertices[i2]);
            sp.normalizeChecked(firstPoint.state | secondPoint.state);
            sides[i].start=vertices[i1];
            sides[i].end=vertices[i2];

            if (!(transform instanceof Euclidean)) {
                Vec tmp=scratch.assign(vertices[i2]).normalizeZ();
                transform.perpendicular(sp, firstPoint, sides[i].normal);
                sides[i].normal.crossWith(sp);
                sides[i].normal.normalizeLargest();
                sides[i].normal.assign(vertices[i1]).normalizeZ().add(tmp).normalizeLargest();
            } else {
                ((Euclidean)transform).computeMidpoint(sides[i].start, sides[i].end, sides[i].normal);
                sides[i].normal.normalizeLargest();
            }
        }

        // This needs more than getStep() side points, since sidePoints[getStep()] is read.
        transform.measureAngle(sidePoints[getStep()], sidePoints[0], totalAngle);
        // Dividing by 2π and then inverting leaves 2π divided by the value measureAngle wrote.
        totalAngle.divideByReal(2 * Math.PI).invert();
    }

    @Override
    public final boolean isLineMode() {
        return true;
    }

    @Override
    public final int getExtraArgCount() {
        return 1;
    }

    private Complex complexValue = new Complex();

    // the side count is stored as the real part of the extra argument
    @Override
    public final void storeExtras(Vector v) {
        complexValue.assign((Complex) v.elementAt(0));
        // The cast truncates, so a stored real part of 5.7 gives 5 sides.
        sideCount = (int) complexValue.re;
    }

    @Override
    public final void collectArguments(Collection<Object> v) {
        // complexValue is one shared instance. The object added here is changed by later setReal
        // calls in getDescription.
        complexValue.setReal(sideCount);
        v.add(complexValue);
    }

    @Override
    public final String getDescription(ExpressionFormatter fmt) {
        StringBuilder sb = new StringBuilder();
        complexValue.setReal(sideCount);
        sb.append(super.getDescription(fmt));
        sb.append(";").append(complexValue.format());
        return sb.toString();
    }

    @Override
    public final void createFromArguments(ElementCollection args) {
        // The order is both points first, then both lines.
        setElements(new PGElement[] {args.getPoint(0), args.getPoint(1), args.getLine(0), args.getLine(1)});
    }



}
