/*
 * Multiplies two points treated as complex pairs, building the result's X from setProductReal and
 * its Y from setProductImag over their X and Y coordinates. The inputs are copied into scratch
 * vectors and divided by z, and mapped through the parent frame when one exists, in which case the
 * result is mapped back with applyOrigin. Without a parent the result keeps z = 1. isDirty always
 * returns true, so the point is recomputed whenever asked.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

/**
 * Combines two points through setProductReal and setProductImag on their complex coordinates. The
 * two results become the new X and Y, and z is 1.
 */
@Load
public class ComplexMult
        extends Algorithm implements Definable
{
    private Vec firstVec;
    private Vec secondVec;
    private Vec resultVec;
    private Vec tempVec1;
    private Vec tempVec2;
    /**
     * tempComplex1 to tempComplex4 hold, in order, first X, first Y, second X and second Y for
     * each update.
     */
    private Complex tempComplex1;
    private Complex tempComplex2;
    private Complex tempComplex3;
    private Complex tempComplex4;
    /**
     * Receives each of the two products in turn; its parts are copied into resultVec before the
     * second call overwrites it.
     */
    private Complex productComplex;

    public ComplexMult()
    {
        this.tempVec1 = new Vec(0.0, 0.0, 0.0);
        this.tempVec2 = new Vec(0.0, 0.0, 0.0);

        this.tempComplex1 = new Complex();
        this.tempComplex2 = new Complex();
        this.tempComplex3 = new Complex();
        this.tempComplex4 = new Complex();

        this.productComplex = new Complex();
    }

    @Override
    public final boolean isDirty()
    {
        return true;
    }

    @Override
    public final void updateGeometry()
    {
        // Coordinates are divided by z before any frame change and again after applyUnitInverse.
        this.tempVec1.assign(this.firstVec).normalizeZ();
        this.tempVec2.assign(this.secondVec).normalizeZ();
        if (this.parent != null)
        {
            this.parent.applyUnitInverse(this.tempVec1).normalizeZ();
            this.parent.applyUnitInverse(this.tempVec2).normalizeZ();
        }

        // The order matters to setProductReal: first X, first Y, second X, second Y.
        this.tempComplex1.set(this.tempVec1.realX, this.tempVec1.imagX);
        this.tempComplex2.set(this.tempVec1.realY, this.tempVec1.imagY);
        this.tempComplex3.set(this.tempVec2.realX, this.tempVec2.imagX);
        this.tempComplex4.set(this.tempVec2.realY, this.tempVec2.imagY);

        this.productComplex.setProductReal(this.tempComplex1, this.tempComplex2, this.tempComplex3, this.tempComplex4);
        this.resultVec.realX = this.productComplex.re;
        this.resultVec.imagX = this.productComplex.im;

        // This call overwrites productComplex, which is why the X parts were copied out just
        // above.
        this.productComplex.setProductImag(this.tempComplex1, this.tempComplex2, this.tempComplex3, this.tempComplex4);
        this.resultVec.realY = this.productComplex.re;
        this.resultVec.imagY = this.productComplex.im;
        // z is set to 1 directly, and the result is normalized only if a parent frame applies
        // below.
        this.resultVec.realZ = 1.0D;
        this.resultVec.imagZ = 0.0D;
        if (this.parent != null)
        {
            this.parent.applyOrigin(this.resultVec).normalizeLargest();
        }
    }

    @Override
    public final void setElements(PGElement[] elements)
    {
        super.setElements(elements);
        try
        {
            this.firstVec = ((PGPoint) this.inputs[0]).coord;
            this.secondVec = ((PGPoint) this.inputs[1]).coord;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final int classifyArguments(ElementCollection array)
    {
        // Picking stage: 0 or 1 points give 1 or 2, and two or more give 0.
        if (array.countPoints() < 2)
        {
            return array.countPoints() + 1;
        }
        return 0;
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher)
    {
        this.points = new PGElement[1];
        this.points[0] = new PGPoint(dispatcher);
        this.resultVec = ((PGPoint) this.points[0]).coord;
        this.points[0].algorithm = this;
        // Example: inputs named "A+B" (from ComplexAdd) and "C" give "(A+B)*C".
        this.points[0].name = (describeElement(this.inputs[0]) + "*" + describeElement(this.inputs[1]));

        return this.points;
    }

    private static String describeElement(PGElement e)
    {
        // Only ComplexAdd outputs get parentheses; every other name, including products, is used
        // as it stands.
        if (e.algorithm instanceof ComplexAdd)
        {
            return "(" + e.name + ")";
        }
        return e.name;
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
}
