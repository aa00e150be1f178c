/*
 * Builds one conic from five input lines and shows it as a single PGConic. setElements binds the
 * coordinate vectors of the five lines, and createElements binds conicMatrix to the output conic's
 * matrix. updateGeometry solves from the five lines into that matrix and then applies the cofactor
 * step, so createElements must have run before the first update.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Transformer;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.Vector;

@Load
public class Conic5L extends Algorithm implements Definable {

    private Transformer conicSolver = new Transformer();              // the solver
    private ComplexMatrix3 conicMatrix;                               // a reference to the conic matrix calculated by the algorithm
    /**
     * These share the coord objects of the five input lines; setElements binds them in input
     * order.
     */
    private Vec lineA;
    private Vec lineB;
    private Vec lineC;
    private Vec lineD;
    private Vec lineE;

    @Override
    public final void updateGeometry() {

        // The lines go to the solver in input order, and the result lands directly in the output
        // conic's matrix.
        conicSolver.solve(lineA, lineB, lineC, lineD, lineE, conicMatrix);

        // Replaces the solver's matrix by its cofactor matrix in place and rescales it. The conic
        // stores this result, not the raw solution.
        conicMatrix.setCofactors(conicMatrix).normalize();
    }

    @Override
    public final void setElements(PGElement[] elements) {

        // A cast or index failure is printed, and the line fields after it keep their old values,
        // which is null on a fresh instance.
        super.setElements(elements);
        try {
            lineA = ((PGLine) inputs[0]).coord;
            lineB = ((PGLine) inputs[1]).coord;
            lineC = ((PGLine) inputs[2]).coord;
            lineD = ((PGLine) inputs[3]).coord;
            lineE = ((PGLine) inputs[4]).coord;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    @Override
    public final int classifyArguments(ElementCollection ec) {
        // Returns the number of selected lines capped at 5; for example, 3 lines gives 3 and 7
        // lines gives 5.
        if (ec.countLines() == 0)
            return 0;
        else if (ec.countLines() == 1)
            return 1;
        else if (ec.countLines() == 2)
            return 2;
        else if (ec.countLines() == 3)
            return 3;
        else if (ec.countLines() == 4)
            return 4;
        else
            return 5;
    }

    @Override
    public final PGElement[] createElements(Dispatcher d) {
        // A single output conic is created, and its matrix becomes the solver's target.
        points = new PGElement[]{new PGConic(d)};
        conicMatrix = ((PGConic) points[0]).conicMatrix;

        points[0].algorithm = this;

        return points;
    }

    @Override
    public final void createFromArguments(ElementCollection ec) {

        // All five slots must hold lines, because setElements casts each one to PGLine.
        PGElement[] elems = new PGElement[5];

        elems[0] = ec.getLine(0);
        elems[1] = ec.getLine(1);
        elems[2] = ec.getLine(2);
        elems[3] = ec.getLine(3);
        elems[4] = ec.getLine(4);

        setElements(elems);
    }

    @Override
    public final boolean acceptsArguments(ElementCollection ec) {
        // Only exactly five lines are accepted, which matches the five reads in
        // createFromArguments.
        if (ec.countLines() == 5)
            return true;
        else
            return false;
    }

    /**
     * Nothing is added, so this construction offers no related incidence tests.
     */
    @Override
    public final void addRelatedElements(Vector<TwoElementAlgorithm> addble, PGElement el) {
    }
}
