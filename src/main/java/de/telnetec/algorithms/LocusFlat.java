/*
 * Replaces the traced path by a single line or point, built from two samples of the target at
 * param 0 and 0.01 joined by a cross product. When the target is a point, the output is the PGLine
 * through both samples. Otherwise the output is the PGPoint where the two sampled lines meet.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

@Load
public class LocusFlat extends Locus implements Definable {

    private Vec startPos = new Vec(0, 0, 0);
    private Vec endPos = new Vec(0, 0, 0);
    private Vec pointVec;

    @Override
    public final void updateGeometry() {
        if (basePoint.dispatcher.construction.loading) {
            return;
        } else {
            computeCoefficients();
        }

        basePoint.dispatcher.construction.loading = true;

        //set the basePoint and targetPoint to 2 different positions on the current locus
        initPositionTo(startPos);
        advanceParameter(0.01, endPos);
        endUpdate();

        basePoint.dispatcher.construction.loading = false;

        // pointVec aliases the output's coord, so this writes the result directly.
        pointVec.setCrossProduct(startPos, endPos).normalizeLargest();
    }

    @Override
    public final PGElement[] createElements(Dispatcher C) {
        if (targetPoint instanceof PGPoint) {
            points = new PGElement[1];
            points[0] = new PGLine(C);
        } else {
            points = new PGElement[1];
            points[0] = new PGPoint(C);
        }
        points[0].algorithm = this;
        points[0].suppressCoords = true;
        pointVec = ((PGFlat) points[0]).coord;
        return points;
    }
}
