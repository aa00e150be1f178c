/*
 * Finds two conics from four lines and one point, with a Transformer solver doing the algebra.
 * updateGeometry turns the inputs into four lines through the point and passes them to the solver
 * along with the tracing base's startA and startB. assignPoints orders those two by side, solves
 * one conic from the four lines and each vector, and replaces each conic with its cofactor matrix.
 * syncFromPoints copies the ordered vectors to currentA and currentB, and addRelatedElements adds
 * an incidence test between the point and each conic.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Transformer;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Conic1P4L extends Tracing2Algorithm implements Definable
{
    private Transformer solver = new Transformer();
    private ComplexMatrix3 firstConic;
    private ComplexMatrix3 secondConic;
    private Vec line1;
    private Vec line2;
    private Vec line3;
    private Vec line4;
    private Vec pointVec;

    private Vec tempVec1 = new Vec(0, 0, 0);
    private Vec tempVec2 = new Vec(0, 0, 0);
    private Vec tempVec3 = new Vec(0, 0, 0);
    private Vec tempVec4 = new Vec(0, 0, 0);
    private Vec tempVec5 = new Vec(0, 0, 0);
    private Vec tempVec6 = new Vec(0, 0, 0);

    @Override
    public final void updateGeometry()
    {
        tempVec3.setCrossProduct(line1, line2).crossWith(pointVec);
        tempVec5.setCrossProduct(line1, line3).crossWith(pointVec);

        tempVec4.setCrossProduct(line3, line4).crossWith(pointVec);
        tempVec6.setCrossProduct(line2, line4).crossWith(pointVec);

        tempVec3.normalizeLargest();
        tempVec4.normalizeLargest();

        // The solver takes startA and startB as its last two arguments, and assignPoints reads
        // both afterwards.
        this.solver.solve(tempVec3, tempVec4, tempVec5, tempVec6, this.startA, this.startB);
    }

    @Override
    public final void syncFromPoints()
    {
        // Reflects the order chosen in the latest assignPoints, so it must follow that call.
        this.currentA.assign(this.tempVec1);
        this.currentB.assign(this.tempVec2);
    }

    @Override
    public final void assignPoints()
    {
        // Side 0 keeps startA first and side 1 swaps the two; any other side value leaves tempVec1
        // and tempVec2 as they were.
        if (this.side == 0)
        {
            this.tempVec1.assign(this.startA);
            this.tempVec2.assign(this.startB);
        }
        if (this.side == 1)
        {
            this.tempVec1.assign(this.startB);
            this.tempVec2.assign(this.startA);
        }
        this.solver.solve(this.line1, this.line2, this.line3, this.line4, this.tempVec1, this.firstConic);
        this.solver.solve(this.line1, this.line2, this.line3, this.line4, this.tempVec2, this.secondConic);

        // setCofactors reads and writes the same matrix, replacing each solved conic with its
        // cofactor matrix before normalize.
        this.firstConic.setCofactors(this.firstConic).normalize();
        this.secondConic.setCofactors(this.secondConic).normalize();
    }

    @Override
    public final void setElements(PGElement[] elements)
    {
        super.setElements(elements);
        try
        {
            this.line1 = ((PGLine) this.inputs[0]).coord;
            this.line2 = ((PGLine) this.inputs[1]).coord;
            this.line3 = ((PGLine) this.inputs[2]).coord;
            this.line4 = ((PGLine) this.inputs[3]).coord;
            // The order comes from createFromArguments: four lines, then the point at index 4.
            this.pointVec = ((PGPoint) this.inputs[4]).coord;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    @Override
    public final int classifyArguments(ElementCollection array)
    {
        // Counts picks so far. With one point chosen, 0 to 3 lines give 1 to 4; with no point, 1
        // to 3 lines give 6 to 8; more than one point gives 9 and more than four lines gives 10,
        // and anything else gives 0. For example, one point and two lines give 3.
        if ((array.countPoints() == 0) && (array.countLines() == 0))
        {
            return 0;
        }
        if ((array.countPoints() == 1) && (array.countLines() == 0))
        {
            return 1;
        }
        if ((array.countPoints() == 1) && (array.countLines() == 1))
        {
            return 2;
        }
        if ((array.countPoints() == 1) && (array.countLines() == 2))
        {
            return 3;
        }
        if ((array.countPoints() == 1) && (array.countLines() == 3))
        {
            return 4;
        }
        if ((array.countPoints() == 0) && (array.countLines() == 0))
        {
            return 5;
        }
        if ((array.countPoints() == 0) && (array.countLines() == 1))
        {
            return 6;
        }
        if ((array.countPoints() == 0) && (array.countLines() == 2))
        {
            return 7;
        }
        if ((array.countPoints() == 0) && (array.countLines() == 3))
        {
            return 8;
        }

        if (array.countPoints() > 1)
        {
            return 9;
        }

        if (array.countLines() > 4)
        {
            return 10;
        }
        return 0;
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher)
    {
        // Two conic outputs, one per solution; firstConic and secondConic alias their matrices.
        this.points = new PGElement[2];
        this.points[0] = new PGConic(dispatcher);
        this.points[1] = new PGConic(dispatcher);
        this.firstConic = ((PGConic) this.points[0]).conicMatrix;
        this.secondConic = ((PGConic) this.points[1]).conicMatrix;
        this.points[0].algorithm = this;
        this.points[1].algorithm = this;

        return this.points;
    }

    @Override
    public final void createFromArguments(ElementCollection array)
    {
        setElements(new PGElement[]
        {
            array.getLine(0), array.getLine(1), array.getLine(2), array.getLine(3), array.getPoint(0)
        });
    }

    @Override
    public final boolean acceptsArguments(ElementCollection array)
    {
        if ((array.countPoints() == 1) && (array.countLines() == 4))
        {
            return true;
        }
        return false;
    }

    @Override
    public final void addRelatedElements(Vector<TwoElementAlgorithm> dest, PGElement primaryTwo)
    {
        // One incidence test per output conic, each pairing the point input with that conic and
        // evaluated at once.
        TwoElementAlgorithm test = new IncidenceTest();
        test.setElements(new PGElement[]
        {
            this.inputs[4], this.points[0]
        });
        test.createElements(primaryTwo.dispatcher);
        test.updateGeometry();
        dest.addElement(test);

        test = new IncidenceTest();
        test.setElements(new PGElement[]
        {
            this.inputs[4], this.points[1]
        });
        test.createElements(primaryTwo.dispatcher);
        test.updateGeometry();
        dest.addElement(test);
    }
}
