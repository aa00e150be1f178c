/*
 * Draws a circle centred at the first of two points, sized from their distance and a number n held
 * in radiusComplex's real part and used through sin(PI/n). In the Euclidean case the squared
 * radius is the squared distance divided by sin^2(PI/n). In the hyperbolic and elliptic
 * geometries, a chain of complex operations reshapes the distance first. setElements must run
 * before updateGeometry, and createElements aliases the output conic's matrix, so the result lands
 * directly in the conic.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Collection;
import java.util.Vector;

@Load
public class CircleHelperForPolygons
        extends TextlessAlgorithm implements Definable
{
    private PGConic conic;
    private PGPoint firstPoint;
    private PGPoint secondPoint;
    private ComplexMatrix3 conicMatrix;
    private Vec firstVec;
    private Vec secondVec;

    private Complex tempComplex = new Complex();
    private Complex tempComplex2 = new Complex();
    private Complex tempComplex3 = new Complex();
    /**
     * Only re is read, as n. The default parameter "2" gives sin(PI/2) = 1, so in the Euclidean
     * branch the squared radius then equals the squared distance; n = 0 makes PI/n infinite and
     * the sine NaN.
     */
    private Complex radiusComplex = new Complex();

    @Override
    public final Attribute getInspector()
    {
        // The value arrives through setValue or storeExtras, and any request for an inspector
        // throws.
        throw new UnsupportedOperationException("Wrong use of Parameterizable detected.");
    }

    @Override
    public final String getDefaultParameter()
    {
        return "2";
    }

    @Override
    public final void setValue(Complex radius)
    {
        radiusComplex.assign(radius);
    }

    public final void setRadius(double radius)
    {
        // Sets only the real part, so an imaginary part left by setValue stays in place.
        radiusComplex.re = radius;
    }

    @Override
    public final void updateGeometry()
    {
        if ((this.transform == Construction3.HYPERBOLIC) || (this.transform == Construction3.ELLIPTIC))
        {
            // Example start: a squared distance of 4 with n = 6 gives a root of 2, then 2 - 1/2 =
            // 1.5, then times 1/sin(PI/6) = 2 gives 3, which is halved to 1.5 below.
            this.transform.squaredDistance(this.firstVec, this.secondVec, this.tempComplex);
            this.tempComplex.sqrt();

            // The reciprocal goes into tempComplex3 so the root in tempComplex is not overwritten
            // before the subtraction.
            this.tempComplex3.assign(this.tempComplex).invert();
            this.tempComplex.subtract(this.tempComplex3).scale(1.0 / Math.sin(Math.PI / this.radiusComplex.re));

            // Continuing the example: x = 1.5, sqrt(1.5^2 + 1) ≈ 1.803, and (1.5 - 1.803)^2 ≈
            // 0.092 is passed to circleFromSquaredRadius.
            this.tempComplex.scale(0.5);
            // Computes sqrt(x^2 + 1) in tempComplex2 from a copy, so x survives in tempComplex for
            // the subtraction that follows.
            this.tempComplex2.assign(this.tempComplex).multiply(this.tempComplex).addReal(1.0).sqrt();
            this.tempComplex.subtract(this.tempComplex2);
            this.tempComplex.multiply(this.tempComplex);

            this.transform.circleFromSquaredRadius(this.firstVec, this.tempComplex, this.conicMatrix);
            this.conicMatrix.invertOrZero(this.firstVec.state);
        }
        else
        {
            // squared distance divided by sin^2(PI / n)
            this.transform.squaredDistance(this.firstVec, this.secondVec, this.tempComplex);
            // Scaling twice by 1/sin(PI/n) divides by its square. Example: n = 4 and a squared
            // distance of 2 give sin(PI/4)^2 = 0.5, so the squared radius is 4.
            this.tempComplex.scale(1.0 / Math.sin(Math.PI / this.radiusComplex.re));
            this.tempComplex.scale(1.0 / Math.sin(Math.PI / this.radiusComplex.re));

            this.transform.circleFromSquaredRadius(this.firstVec, this.tempComplex, this.conicMatrix);
            this.conicMatrix.invertOrZero(this.firstVec.state);
        }
    }

    @Override
    public final void setElements(PGElement[] elements)
    {
        super.setElements(elements);
        try
        {
            // The first input is the center and the second only fixes the distance.
            this.firstPoint = ((PGPoint) this.inputs[0]);
            this.secondPoint = ((PGPoint) this.inputs[1]);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        this.firstVec = this.firstPoint.coord;
        this.secondVec = this.secondPoint.coord;
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher)
    {
        this.points = new PGElement[1];
        this.points[0] = new PGConic(dispatcher);
        this.conic = ((PGConic) this.points[0]);
        this.conicMatrix = this.conic.conicMatrix;

        this.points[0].algorithm = this;
        ((PGConic) this.points[0]).setGeometry(this.transform);

        return this.points;
    }

    @Override
    public final void createFromArguments(ElementCollection array)
    {
        setElements(new PGElement[]
        {
            array.getPoint(0), array.getPoint(1)
        });
    }

    @Override
    public final boolean acceptsArguments(ElementCollection array)
    {
        if (array.countPoints() == 2)
        {
            return true;
        }
        return false;
    }

    @Override
    public final int getExtraArgCount()
    {
        // The one extra argument is n; storeExtras reads it and collectArguments returns it, so
        // the two must stay in step.
        return 1;
    }

    @Override
    public final void storeExtras(Vector arguments)
    {
        this.radiusComplex.assign((Complex) arguments.elementAt(0));
    }

    @Override
    public final void collectArguments(Collection<Object> collection)
    {
        collection.add(this.radiusComplex);
    }

    @Override
    public final String getDescription(ExpressionFormatter formatter)
    {
       StringBuilder dsc = new StringBuilder();
       dsc.append(super.getDescription(formatter));
       dsc.append(";");
       // Appends n itself, not a computed radius.
       dsc.append(this.radiusComplex.format());
       return dsc.toString();
    }

    @Override
    public final int classifyArguments(ElementCollection array)
    {
        return 0;
    }
}
