package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusLine extends Locus implements Definable {

    private Vec startPos = new Vec(0, 0, 0);
    private Vec endPos = new Vec(0, 0, 0);
    private Vec lineVec;

    @Override
    public final void updateGeometry() {
        // The output is a plain line, not a DraftingLocus, so the kernel is reached through the
        // base point, as in LocusFlat.
        if (basePoint.dispatcher.construction.loading) {
            return;
        } else {
            computeCoefficients();
        }

        basePoint.dispatcher.construction.loading = true;

        //set the basePoint and targetPoint to 2 different positions on the current locus
        initPositionTo(startPos);
        // Two samples 0.01 apart; the cross product of the two traced positions gives the line
        // through them.
        advanceParameter(0.01, endPos);
        endUpdate();

        basePoint.dispatcher.construction.loading = false;

        lineVec.setCrossProduct(startPos, endPos).normalizeLargest();
    }

    @Override
    public final PGElement[] createElements(Dispatcher C) {
        points = new PGElement[1];
        points[0] = new PGLine(C);
        points[0].algorithm = this;
        points[0].suppressCoords = true;
        // lineVec is the output line's coord, so updateGeometry writes into it directly.
        lineVec = ((PGLine) points[0]).coord;

        return points;
    }
}
