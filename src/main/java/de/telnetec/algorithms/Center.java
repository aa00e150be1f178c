/*
 * Computes the center of one input conic into a single output point. The point's coord is aliased
 * as conicCenter, and setElements aliases the conic's matrix, so updateGeometry works directly on
 * both. A Circular transform supplies the center through pointOf; otherwise it is taken from the
 * matrix. Either way, the result is normalized under the conic matrix's invalid flag.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Circular;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class Center extends Algorithm implements Definable {
    private Vec conicCenter;
    private ComplexMatrix3 conicMatrix;

    @Override
    public final void updateGeometry() {
        // Only a Circular transform can give the center from its own geometry; any other transform
        // falls back to reading it from the matrix.
        if (this.transform instanceof Circular) {
            ((Circular) this.transform).pointOf(this.conicMatrix, this.conicCenter);

            this.conicCenter.normalizeChecked(this.conicMatrix.invalidFlag);

            return;
        }

        this.conicCenter.setFromMatrixChecked(this.conicMatrix);

        this.conicCenter.normalizeChecked(this.conicMatrix.invalidFlag);
    }

    @Override
    public final void setElements(PGElement[] args) {
        super.setElements(args);
        try {
            // If inputs[0] is not a conic, the stack trace is printed and conicMatrix keeps its
            // previous value.
            PGConic conic = (PGConic) this.inputs[0];
            this.conicMatrix = conic.conicMatrix;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final PGElement[] createElements(Dispatcher dispatcher) {
        this.points = new PGElement[]{
                new PGPoint(dispatcher)
        };

        this.points[0].algorithm = this;
        this.conicCenter = ((PGPoint) this.points[0]).coord;
        return this.points;
    }

    @Override
    public final int classifyArguments(ElementCollection el) {
        // Returns 0 only when there is more than one conic; with one or none it returns 1.
        if (el.countConics() > 1) {
            return 0;
        }
        return 1;
    }

    @Override
    public final void createFromArguments(ElementCollection el) {
        setElements(new PGElement[]{el.getConic(0)});
    }

    @Override
    public final boolean acceptsArguments(ElementCollection el) {
        // Exactly one conic is accepted.
        if (el.countConics() == 1) {
            return true;
        }
        return false;
    }
}
