/*
 * Draws a circle centred at the third point whose radius equals the distance between the first
 * two, carrying that span like a compass. updateGeometry reads the three coordinates bound in
 * setElements and writes into the output conic's matrix that createElements aliases. When the
 * transform reports no usable squared distance, the transform's degenerate conic is copied in
 * instead.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class Compass extends Algorithm implements Definable
{
    private ComplexMatrix3 conicMatrix;
    private Vec firstVec;
    private Vec secondVec;
    private Vec thirdVec;
    private Complex tempComplex;

    public Compass()
    {
        this.tempComplex = new Complex();
    }

    @Override
    public final void updateGeometry()
    {
        // The boolean result of squaredDistance chooses between a real circle and the degenerate
        // fallback.
        if (this.transform.squaredDistance(this.firstVec, this.secondVec, this.tempComplex))
        {
            this.transform.circleFromSquaredRadius(this.thirdVec, this.tempComplex, this.conicMatrix);
        }
        else
        {
            this.conicMatrix.set(this.transform.degenerateConic);
        }
        this.conicMatrix.invertOrZero(this.firstVec.state | this.secondVec.state | this.thirdVec.state);
    }

    @Override
    public final void setElements(PGElement[] elements)
    {
        super.setElements(elements);
        try
        {
            this.firstVec = ((PGPoint) this.inputs[0]).coord;
            this.secondVec = ((PGPoint) this.inputs[1]).coord;
            this.thirdVec = ((PGPoint) this.inputs[2]).coord;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final int classifyArguments(ElementCollection array)
    {
        // Reports the picking stage: 0, 1 or 2 points give 1, 2 or 3, and three or more give 0.
        if (array.countPoints() < 3)
        {
            return array.countPoints() + 1;
        }
        return 0;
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
        PGElement[] pointArgs = new PGElement[3];
        int count = 0;
        // Points are taken in the collection's order, so the third one found becomes the center;
        // non-points are skipped and any points after the third are ignored.
        for (PGElement element : array.toArray())
        {
            if (element instanceof PGPoint && count < 3)
            {
                pointArgs[count++] = element;
            }
        }
        setElements(pointArgs);
    }

    @Override
    public final boolean acceptsArguments(ElementCollection array)
    {
        if (array.countPoints() == 3)
        {
            return true;
        }
        return false;
    }
}
