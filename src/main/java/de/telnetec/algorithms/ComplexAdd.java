/*
 * Adds two points as pairs of complex coordinates, X with X and Y with Y, giving a new point with
 * z = 1. When a parent frame is set, both inputs are first mapped through applyUnitInverse and the
 * sum is mapped back with applyOrigin. The output point is named from its inputs, as in "A+B", and
 * ComplexMult uses that to add parentheses.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class ComplexAdd
        extends Algorithm implements Definable
{
    private Vec firstVec;
    private Vec secondVec;
    private Vec resultVec;
    private Vec tempVec1;
    private Vec tempVec2;

    public ComplexAdd()
    {
        this.tempVec1 = new Vec(0.0D, 0.0D, 0.0D);
        this.tempVec2 = new Vec(0.0D, 0.0D, 0.0D);
    }

    @Override
    public final boolean isDirty()
    {
        // Always reports dirty, so this point is never treated as up to date.
        return true;
    }

    @Override
    public final void updateGeometry()
    {
        if (this.parent == null)
        {
            // Copies into scratch vectors so the inputs are not normalized in place. Example:
            // (1,2,1) plus (3,4,2) becomes (1,2) + (1.5,2) = (2.5,4).
            this.tempVec1.assign(this.firstVec).normalizeZ();
            this.tempVec2.assign(this.secondVec).normalizeZ();

            this.resultVec.setComponents(this.tempVec1.realX + this.tempVec2.realX,
                    this.tempVec1.imagX + this.tempVec2.imagX,
                    this.tempVec1.realY + this.tempVec2.realY,
                    this.tempVec1.imagY + this.tempVec2.imagY, 1.0D, 0.0D);
        }
        else
        {

            this.tempVec1.assign(this.firstVec);
            this.tempVec2.assign(this.secondVec);

            // Here the division by z happens after the frame change, on the mapped coordinates.
            this.parent.applyUnitInverse(this.tempVec1).normalizeZ();
            this.parent.applyUnitInverse(this.tempVec2).normalizeZ();

            this.resultVec.setComponents(this.tempVec1.realX + this.tempVec2.realX,
                    this.tempVec1.imagX + this.tempVec2.imagX,
                    this.tempVec1.realY + this.tempVec2.realY,
                    this.tempVec1.imagY + this.tempVec2.imagY, 1.0D, 0.0D);

            // The sum is formed in the unit frame and mapped back into the parent's frame before
            // normalizing.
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
        // Reads the inputs' names, so setElements must run before createElements.
        this.points[0].name = (this.inputs[0].name + "+" + this.inputs[1].name);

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
}
