/*
 * Draws a circle around a point, with the radius given by a number element. The number's value
 * object is held by reference, so each updateGeometry squares the current radius, passes it to
 * circleFromSquaredRadius, and writes the result into the output conic's matrix aliased in
 * createElements.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGNumber;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class CompassByRadius extends Algorithm implements Definable
{
    private ComplexMatrix3 conicMatrix;
    private Vec centerVec;
    /**
     * Same Complex object as the number element's value, so edits to the number show up on the
     * next update.
     */
    private Complex radiusComplex;

    private Complex tempComplex = new Complex();

    @Override
    public final void updateGeometry()
    {
        // Squares into a scratch value so the number itself is unchanged; a radius of 3 gives 9,
        // and -3 gives the same 9.
        this.tempComplex.assign(this.radiusComplex).multiply(this.radiusComplex);
        this.transform.circleFromSquaredRadius(this.centerVec, this.tempComplex, this.conicMatrix);
        this.conicMatrix.invertOrZero(this.centerVec.state);
    }

    @Override
    public final void setElements(PGElement[] elements)
    {
        super.setElements(elements);
        try
        {
            this.radiusComplex = ((PGNumber) this.inputs[1]).value;
            this.centerVec = ((PGPoint) this.inputs[0]).coord;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher)
    {
        this.points = new PGElement[1];
        this.points[0] = new PGConic(dispatcher);
        this.conicMatrix = ((PGConic) this.points[0]).conicMatrix;
        this.points[0].algorithm = this;
        ((PGConic) this.points[0]).setGeometry(this.transform);

        return this.points;
    }

    @Override
    public final void createFromArguments(ElementCollection array)
    {
        setElements(new PGElement[]
        {
            array.getPoint(0), array.getFirstNumber(0)
        });
    }

    @Override
    public final int classifyArguments(ElementCollection array)
    {
        return 0;
    }

    @Override
    public final boolean acceptsArguments(ElementCollection array)
    {
        // Needs exactly one point and some number; the point becomes inputs[0] and the number
        // inputs[1].
        if ((array.countPoints() == 1) && (array.getFirstNumber(0) != null))
        {
            return true;
        }
        return false;
    }
}
