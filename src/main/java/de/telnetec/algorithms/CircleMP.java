/*
 * Produces the circle that the transform's circleThrough builds from two points and writes it
 * straight into the output conic's matrix. It also supplies an incidence test between the second
 * input and the circle. When the first point is locked and the second is free, it can describe
 * itself as a CircleByRadius call built from their squared distance, and clearCache uses that same
 * lock condition.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class CircleMP
        extends Algorithm implements PortProvider
{
    private ComplexMatrix3 conicMatrix;
    private Vec firstVec;
    private Vec secondVec;

    @Override
    public final int portCount()
    {
        return 0;
    }

    @Override
    public final ElementFilter createPort()
    {
        return DefaultElementFilter.getInstance();
    }

    @Override
    public final void updateGeometry()
    {
        this.transform.circleThrough(this.firstVec, this.secondVec, this.conicMatrix);
        this.conicMatrix.invertOrZero(this.firstVec.state | this.secondVec.state);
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
    public final void createFromArguments(ElementCollection array)
    {
        setElements(new PGElement[]
        {
            array.getPoint(0), array.getPoint(1)
        });
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher)
    {
        this.points = new PGElement[1];
        this.points[0] = new PGConic(dispatcher);

        this.points[0].algorithm = this;
        this.conicMatrix = ((PGConic) this.points[0]).conicMatrix;
        ((PGConic) this.points[0]).setGeometry(this.transform);
        return this.points;
    }

    @Override
    public final void addRelatedElements(Vector<TwoElementAlgorithm> dest, PGElement primaryTwo)
    {
        // Pairs the second input with the output conic and evaluates the test at once, so
        // createElements must already have created points[0].
        TwoElementAlgorithm test = new IncidenceTest();
        test.setElements(new PGElement[]
        {
            this.inputs[1], this.points[0]
        });
        test.createElements(primaryTwo.dispatcher);
        test.updateGeometry();
        dest.addElement(test);
    }

    @Override
    public final int classifyArguments(ElementCollection coll)
    {
        // Returns the number of points picked so far, for example 1 after the first pick.
        return coll.countPoints();
    }

    @Override
    public final boolean acceptsArguments(ElementCollection coll)
    {
        if (coll.countPoints() == 2)
        {
            return true;
        }
        return false;
    }

    @Override
    public final String describe(PGElement me, Construction3 cons)
    {
        boolean bwm0 = this.inputs[0].isLocked();
        boolean bwm1 = this.inputs[1].isLocked();
        System.out.println("bwm0 = " + bwm0);
        System.out.println("bwm1 = " + bwm1);

        // Only a locked first point with a free second one has a textual form. The squared
        // distance becomes the extra argument that CircleByRadius.storeExtras reads as its squared
        // radius, and every other lock combination returns null.
        if ((bwm0) && (!bwm1))
        {
            Complex c = new Complex();
            cons.squaredDistance(this.firstVec, this.secondVec, c);
            return "(" + me + "):=CircleByRadius(" + this.inputs[0] + "," + c + ");";
        }
        return null;
    }

    @Override
    public final void clearCache()
    {
        // The cache is kept in exactly the case describe handles (first point locked, second not);
        // every other combination clears it.
        if ((!this.inputs[0].isLocked()) || (this.inputs[1].isLocked()))
        {
            super.clearCache();
        }
    }
}
