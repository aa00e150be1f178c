/*
 * Traces a locus whose base point moves by linear interpolation between the two points that define
 * its line, instead of by the sin/cos sweep. Positions come from interpolating startVec to endVec
 * at angle = phaseOffset + param, with no factor π. In the LINE case the offset is the base
 * point's current PointOnLine ratio. The init and step overrides follow the Locus protocol, but
 * they reach the construction through locusElement and stop as soon as the target is undefined
 * instead of turning back. endUpdate, stepWithRetry and the argument handling are inherited.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.DraftingLocusView;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.inspector.Inspectable;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

/*
 * Specialises Locus for intervals
 */
@Load
public class LocusInterval extends Locus implements Definable {

    /**
     * Interpolation ends, set in the LINE case of computeCoefficients from the line algorithm's
     * first two inputs with z normalised; in the other cases they keep their previous values.
     */
    private Vec startVec = new Vec(0, 0, 0);
    private Vec endVec = new Vec(0, 0, 0);
    private Vec tmpVec5 = new Vec(0, 0, 0);

    @Override
    public final PGElement[] createElements(Dispatcher C) {
        // Stored as locusElement, which every override below depends on, so this must run before
        // any trace.
        locusElement = new DraftingLocusView(C);
        points = new PGElement[1];
        points[0] = locusElement;
        points[0].algorithm = this;
        points[0].suppressCoords = true;
        locusElement.useConicTransform = (targetPoint instanceof PGLine);

        return points;
    }

    @Override
    public final int initPositionTo(Vec startPos) {
        // Same save-and-start sequence as Locus.initPositionTo, but the first position comes from
        // the interpolation at parameter phaseOffset.
        helper = (PointSetAlgorithm) basePoint.algorithm;
        locusElement.dispatcher.construction.evaluator.copyLastTo(3);
        locusElement.dispatcher.construction.evaluator.copyRow(0, 4);
        locusElement.dispatcher.construction.loading = true;
        locusElement.dispatcher.construction.fresh = false;

        direction = 1;
        angle = phaseOffset;
        param = 0.0;

        // Here angle is phaseOffset itself, which in the LINE case is the base point's current
        // ratio.
        tmpVec5.interpolate((Inspectable) startVec, (Inspectable) endVec, angle);
        tmpPoint.assign(tmpVec5);
        helper.addElement(basePoint, tmpPoint);
        locusElement.dispatcher.construction.updateAlgorithm(helper);

        lastPos.assign(targetPoint.coord);
        startPos.assign(targetPoint.coord);

        if (targetPoint.visible == false) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final int initPosition() {
        //aka the parameter will draw the right pixels at the beginning
        helper = (PointSetAlgorithm) basePoint.algorithm;
        // Saves state as Locus.initPosition does, and snapshots the target at the start for
        // stepAndCheckEnd.
        locusElement.dispatcher.construction.evaluator.copyLastTo(3);
        locusElement.dispatcher.construction.evaluator.copyRow(0, 4);
        locusElement.dispatcher.construction.loading = true;
        locusElement.dispatcher.construction.fresh = false;

        direction = 1;
        angle = phaseOffset;
        param = 0.0;

        tmpVec5.interpolate((Inspectable) startVec, (Inspectable) endVec, angle);
        tmpPoint.assign(tmpVec5);
        helper.addElement(basePoint, tmpPoint);
        locusElement.dispatcher.construction.updateAlgorithm(helper);
        saveSnapshot(targetElement);

        if (targetElement.visible == false) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public final int stepParameter(double deltaParam, Vec newPos) {
        //first check if we're close to an int otherwise jump there (or back)
        double dp = deltaParam * direction;

        // Snapping to whole param values as in Locus.stepParameter, so the end test below can land
        // exactly on them.
        if (direction == 1 && Math.ceil(param) != param && Math.ceil(param) < Math.ceil(param + dp)) {
            dp = Math.ceil(param) - param;
        }
        if (direction == -1 && Math.floor(param) != param && Math.floor(param) > Math.floor(param + dp)) {
            dp = Math.floor(param) - param;
        }

        param += dp;
        // angle is used directly as the interpolation parameter; there is no factor π here.
        angle = phaseOffset + param;
        tmpVec5.interpolate((Inspectable) startVec, (Inspectable) endVec, angle);
        tmpPoint.assign(tmpVec5);
        helper.addElement(basePoint, tmpPoint);
        locusElement.dispatcher.construction.updateAlgorithm(helper);

        if (((DraftingLocus) points[0]).followTracer == true) {
            locusElement.dispatcher.render(3);
            locusElement.dispatcher.render(2);
        }

        // An undefined target ends the trace with 3 rather than reversing direction.
        if (targetPoint.visible == false) {
            return 3;
        }

        newPos.assign(targetPoint.coord);

        // On a LineSegment base the trace also ends once the base point's PointOnLine ratio
        // reaches 0.9999 or falls below 0.00001; for example, a ratio of 0.99995 returns 3.
        if (lineElement instanceof LineSegment) {
            PointOnLine algorithm = (PointOnLine) ((PGPoint) basePoint).algorithm;
            double ratio = algorithm.ratio.re;
            if (ratio >= 0.9999 || ratio < 0.00001) {
                return 3;
            }
        }
        //if we're exactly at an int, the direction is up, and the position has not changed, then give up:
        if (param == Math.ceil(param) && direction == 1 && newPos.distance(lastPos) < 1e-06) {
            return 3;
            // Terminate the loop
        }
        return 0;
    }

    /**
     * Snapshot-based version of stepParameter for any target element, with the same endings;
     * visibility is read from targetElement.
     */
    @Override
    public final int stepAndCheckEnd(double deltaParam) {
        //first check if we're close to an int otherwise jump there (or back)
        double dp = deltaParam * direction;

        if (direction == 1 && Math.ceil(param) != param && Math.ceil(param) < Math.ceil(param + dp)) {
            dp = Math.ceil(param) - param;
        }
        if (direction == -1 && Math.floor(param) != param && Math.floor(param) > Math.floor(param + dp)) {
            dp = Math.floor(param) - param;
        }

        param += dp;
        angle = phaseOffset + param;
        tmpVec5.interpolate((Inspectable) startVec, (Inspectable) endVec, angle);
        tmpPoint.assign(tmpVec5);
        helper.addElement(basePoint, tmpPoint);
        locusElement.dispatcher.construction.updateAlgorithm(helper);

        if (((DraftingLocus) points[0]).followTracer == true) {
            locusElement.dispatcher.render(3);
            locusElement.dispatcher.render(2);
        }

        if (targetElement.visible == false) {
            return 3;
        }
        if (lineElement instanceof LineSegment) {
            PointOnLine algorithm = (PointOnLine) ((PGPoint) basePoint).algorithm;
            double ratio = algorithm.ratio.re;
            if (ratio >= 0.9999 || ratio < 0.00001) {
                return 3;
            }
        }
        //if we're exactly at an int, the direction is up, and the position has not changed, then give up:
        if (param == Math.ceil(param) && direction == 1 && matchesSnapshot(targetElement) == true) {
            return 3;
            // Terminate the loop	
        }
        return 0;
    }

    @Override
    public final void updateGeometry() {
        ((DraftingLocus) points[0]).dirty = true;
        // Skipped while loading, as in Locus.computeCoefficients.
        computeCoefficients();
    }

    @Override
    public final void computeCoefficients() {
        if (basePoint.dispatcher.construction.loading) {
            return;
        }
        switch (locusType) {
            case CONIC:
                baseConic.projectToVec(curPos);
                curPos.normalizeZ();
                basePos.assign(basePoint.coord).normalizeZ();

                radius = Math.sqrt((curPos.realX - basePos.realX) * (curPos.realX - basePos.realX) + (curPos.realY - basePos.realY) * (curPos.realY - basePos.realY));
                sinX = radius;
                sinY = 0.0;
                sinZ = 0.0;
                cosX = 0.0;
                cosY = radius;
                cosZ = 0.0;
                phaseOffset = halfCircle + Math.atan2(curPos.realX - basePos.realX, curPos.realY - basePos.realY);
                break;
            case LINE:
                try {
                    // If the line's defining inputs are not PGFlat, or the base point is not
                    // driven by PointOnLine, the ClassCastException sets labelled to false and
                    // skips the rest of this case.
                    PGFlat startPoint = (PGFlat) lineElement.algorithm.getInputs()[0];

                    startVec.assign(startPoint.coord).normalizeZ();
                    PGFlat endPoint = (PGFlat) lineElement.algorithm.getInputs()[1];
                    endVec.assign(endPoint.coord).normalizeZ();
                    PointOnLine algorithm = (PointOnLine) basePoint.algorithm;
                    double ratioValue = algorithm.ratio.re;
                    curPos.assign(lineElement.coord).normalizeLargest().normalizeLength();
                    basePos.assign(basePoint.coord).normalizeLargest().normalizeLength();
                    tmpVec.setCrossProduct(curPos, basePos);
                    radius = Math.sqrt((curPos.realX - basePos.realX) * (curPos.realX - basePos.realX) + (curPos.realY - basePos.realY) * (curPos.realY - basePos.realY));
                    sinX = tmpVec.realX;
                    sinY = tmpVec.realY;
                    sinZ = tmpVec.realZ;
                    cosX = basePos.realX;
                    cosY = basePos.realY;
                    cosZ = basePos.realZ;
                    curPos.setXYZ(0, 0, 0);
                    // The offset is the base point's current ratio, so param 0 starts the
                    // interpolation where the point already stands.
                    phaseOffset = ratioValue;

                    // labelled records whether this case succeeded.
                    points[0].labelled = true;
                } catch (ClassCastException cce) {
                    points[0].labelled = false;
                }
                break;
            case LINESEGMENT:
                // Same as the LINESEGMENT case of Locus.computeCoefficients: here basePoint holds
                // a PGLine.
                basePos.setCrossProduct(basePoint.coord, Vec.unitZ).normalizeLength();
                tmpVec.setXYZ(-basePos.realY, basePos.realX, 0.0);
                sinX = tmpVec.realX;
                sinY = tmpVec.realY;
                sinZ = tmpVec.realZ;
                cosX = basePos.realX;
                cosY = basePos.realY;
                cosZ = basePos.realZ;
                phaseOffset = 0.0;
                curPos.setXYZ(0, 0, 0);
                break;
        }
    }
}
