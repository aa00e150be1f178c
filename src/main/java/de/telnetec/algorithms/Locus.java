/*
 * Traces the path of a target element while a base point is moved along a conic or a line. It does
 * this by feeding trial positions into the base point's PointSetAlgorithm and letting the
 * construction recompute everything that depends on it. computeCoefficients writes each position
 * as sin(angle)·(sinX,sinY,sinZ) + cos(angle)·(cosX,cosY,cosZ) + curPos, with angle = phaseOffset
 * + param·π. A trace starts with initPosition or initPositionTo, which save evaluator state and
 * set construction.loading, repeats a step method, and must end with endUpdate to restore that
 * state. The step methods share param, direction, helper and the start snapshot or lastPos, and
 * return 3 once the target is back where it began.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.Load;

import java.util.ArrayList;
import java.util.Vector;

/*
 * The mother of all locus style classes
 * Takes the geometry calculation, users only
 * have to set inputs and create an element (that's polymorphic, too)
 */
@Load
public class Locus extends Algorithm implements Definable {

    // locus types
    static final int CONIC = 0;
    static final int LINE = 1;
    static final int LINESEGMENT = 2;
    /**
     * Chosen in setElements: LINESEGMENT when the first input is itself a PGLine, CONIC when the
     * second input is a PGConic, LINE otherwise.
     */
    public int locusType = CONIC;

    public PGFlat basePoint;       //the point that is moved along its path
    public PGFlat targetPoint;     //the point which should leave a trail
    /**
     * Third input, the traced element of any type; targetPoint is the same object when it is a
     * PGFlat, while the snapshot methods and stepAndCheckEnd work on this field.
     */
    public PGElement targetElement;
    public PGConic baseConic;      //the conic the basePoint moves on
    /**
     * The line the base point runs on in the LINE case; in the LINESEGMENT case it holds the
     * second input, which is the selected point (see createFromArguments).
     */
    public PGFlat lineElement;
    /**
     * Set only by createElements here and in LocusInterval; stepAndCheckEnd reaches the dispatcher
     * through it, so it must exist before a trace.
     */
    DraftingLocus locusElement;

    // Geometric Quantities
    Vec basePos = new Vec(0, 0, 0);
    /**
     * In the LINE case it holds line × basePoint, which is orthogonal to the line vector and is
     * therefore a second point on that line.
     */
    Vec tmpVec = new Vec(0, 0, 0);
    /**
     * Offset added to every position: the centre of the circle in the CONIC case (from
     * baseConic.projectToVec), and zero for LINE and LINESEGMENT.
     */
    Vec curPos;
    Vec tmpPoint;
    /**
     * Target coordinates taken by initPositionTo; stepParameter ends the trace when the target
     * comes back within 1e-06 of them.
     */
    Vec lastPos;
    /**
     * Planar distance between curPos and the base point, used as the circle radius in the CONIC
     * case.
     */
    double radius;
    double halfCircle;

    // Coefficients for approximating a conic by a Fourier series
    public double sinX, sinY, sinZ, cosX, cosY, cosZ, phaseOffset;
    /**
     * angle = phaseOffset + param·π, so each whole unit of param is half a turn; each init resets
     * param to 0 and only the step methods change it afterwards.
     */
    public double angle, param;

    //utility variables
    int direction;
    /**
     * The base point's own algorithm; each trial position is pushed into it with addElement and
     * then propagated with updateAlgorithm.
     */
    PointSetAlgorithm helper;
    /**
     * Set by setElements when the traced element is not a PGFlat; targetPoint is then left
     * unassigned there.
     */
    public boolean degenerate;

    /**
     * Reusable copies of the traced geometry, filled by saveSnapshot and compared by
     * matchesSnapshot.
     */
    private LineSegment segment;
    private PGFlat pointCopy;
    private PGConic conicCopy;
    private PGPolygon pointListCopy;

    /*
     * Constructor creates geometric coefficients that will describe the locus
     * This approximates any conic with a Fourier series containing only the
     * first harmonic.
     */
    public Locus() {
        curPos = new Vec(0, 0, 0);
        tmpPoint = new Vec(0, 0, 0);
        lastPos = new Vec(0, 0, 0);

        halfCircle = Math.PI;

        segment = new LineSegment(null);
        pointCopy = new PGFlat(null);
        conicCopy = new PGConic(null);
        pointListCopy = new PGPolygon(null);

        // With stateNone, matchesSnapshot returns false until saveSnapshot has run; reversed false
        // means a line-first selection in createFromArguments.
        state = stateNone;
        reversed = false;
    }

    public final DraftingLocus getLocusElement() {
        return locusElement;
    }

    @Override
    public final boolean isFinished() {
        return true;
    }

    /*
     * Functions for saving & comparing snapshots of the target element
     */
    private static int stateNone = 0;
    private static int stateConic = 1;
    private static int statePoint = 2;
    private static int stateList = 3;
    private static int stateSegment = 4;

    /**
     * Records which copy holds the last snapshot; matchesSnapshot picks its comparison from this.
     */
    private int state;
    private boolean reversed;

    /**
     * A LineSegment is also a PGFlat, so it is handled first and returns early. For the other
     * types the checks do not exclude each other, so a later matching branch overwrites state.
     */
    protected final void saveSnapshot(PGElement obj) {
        if (obj instanceof LineSegment) {
            segment.coord.assign(((PGFlat) obj).coord);
            // New start and end vectors are allocated so the copy does not share them with the
            // element it was taken from.
            segment.start = new Vec(0, 0, 0);
            segment.end = new Vec(0, 0, 0);
            segment.start.assign(((LineSegment) obj).start);
            segment.end.assign(((LineSegment) obj).end);
            state = stateSegment;
            return;
        }

        if (obj instanceof PGFlat) {
            pointCopy.coord.assign(((PGFlat) obj).coord);
            state = statePoint;
        }
        if (obj instanceof PGConic) {
            conicCopy.conicMatrix.set(((PGConic) obj).conicMatrix);
            state = stateConic;
        }
        if (obj instanceof PGPolygon) {
            Vector data = ((PGPolygon) obj).points;
            // Point copies are created on the first polygon snapshot and then updated by index.
            // This assumes the polygon has no more points than it had at that first call.
            if (pointListCopy.points.isEmpty()) {
                for (PGPoint point0 : (Vector<PGPoint>) data) {
                    PGPoint point = point0;
                    PGPoint pointCopyCur = new PGPoint(null);
                    pointCopyCur.coord.assign(point.coord);
                    pointListCopy.points.addElement(pointCopyCur);
                }
            } else {
                for (int i = 0; i < data.size(); i++) {
                    PGPoint point = ((PGPoint) data.get(i));
                    PGPoint pointCopyCur = pointListCopy.points.elementAt(i);
                    pointCopyCur.coord.assign(point.coord);
                }
            }
            state = stateList;
        }
    }

    /**
     * Coordinates must lie within a distance of 1e-06, conics must pass isSimilarTo, and polygons
     * must pass isSameAs. newVersion must be of the type that was saved, or the casts fail.
     */
    protected final boolean matchesSnapshot(PGElement newVersion) {
        if (state == stateSegment) {
            return segment.coord.distance(((PGFlat) newVersion).coord) < 1e-06
                    && segment.start.distance(((LineSegment) newVersion).start) < 1e-06
                    && segment.end.distance(((LineSegment) newVersion).end) < 1e-06;
        }
        if (state == statePoint) {
            return pointCopy.coord.distance(((PGFlat) newVersion).coord) < 1e-06;
        }

        if (state == stateConic) {
            return conicCopy.conicMatrix.isSimilarTo(((PGConic) newVersion).conicMatrix);
        }
        if (state == stateList) {
            return pointListCopy.isSameAs(newVersion);
        }
        return false;
    }

    // find basePoint on base conic, return 0 if OK and 1 if parameter is currently invalid
    public int initPosition() {
        //aka the parameter will draw the right pixels at the beginning
        helper = (PointSetAlgorithm) basePoint.algorithm;
        // copyLastTo(3) and copyRow(0, 4) save the evaluator state that endUpdate puts back.
        // Setting loading makes computeCoefficients ignore the trial moves made during the trace.
        Dispatcher C = basePoint.dispatcher;
        C.construction.evaluator.copyLastTo(3);
        C.construction.evaluator.copyRow(0, 4);
        C.construction.loading = true;
        C.construction.fresh = false;

        // The trace starts at param 0 moving up. Here angle equals phaseOffset, which places the
        // base point at its current position in the CONIC and LINE cases.
        direction = 1;
        angle = phaseOffset;
        param = 0.0;

        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        tmpPoint.setXYZ(sin * sinX + cos * cosX + curPos.realX,
                sin * sinY + cos * cosY + curPos.realY,
                sin * sinZ + cos * cosZ + curPos.realZ);

        helper.addElement(basePoint, tmpPoint);
        C.construction.updateAlgorithm(helper);
        // This start snapshot is what stepAndCheckEnd compares against to detect that the path has
        // closed.
        saveSnapshot(targetElement);

        // Returns 1 when the target is undefined at the start parameter.
        if ((targetElement.visible) == false) {
            return 1;
        } else {
            return 0;
        }
    }

    //move to the start parameter and store the target position in startPos
    public int initPositionTo(Vec startPos) {
        // Same set-up as initPosition, but it records the target's coordinates in lastPos and
        // startPos instead of a snapshot. It therefore pairs with stepParameter and
        // advanceParameter and needs a non-null targetPoint.
        helper = (PointSetAlgorithm) basePoint.algorithm;
        Construction2 C = basePoint.dispatcher.construction;
        C.evaluator.copyLastTo(3);
        C.evaluator.copyRow(0, 4);
        C.loading = true;
        C.fresh = false;

        direction = 1;
        angle = phaseOffset;
        param = 0.0;

        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        tmpPoint.setXYZ(sin * sinX + cos * cosX + curPos.realX,
                sin * sinY + cos * cosY + curPos.realY,
                sin * sinZ + cos * cosZ + curPos.realZ);
        helper.addElement(basePoint, tmpPoint);
        C.updateAlgorithm(helper);

        lastPos.assign(targetPoint.coord);
        startPos.assign(targetPoint.coord);

        if ((targetPoint.visible) == false) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Undoes the init set-up: copyRow(4, 0) and restoreFrom(3) put back the saved evaluator state.
     * Then loading is cleared and the flags of everything depending on the base point's algorithm
     * are refreshed.
     */
    public final int endUpdate() {
        Dispatcher C = basePoint.dispatcher;
        C.construction.evaluator.copyRow(4, 0);
        C.construction.evaluator.restoreFrom(3);
        C.construction.loading = false;
        ArrayList vec = C.construction.dependents.get(basePoint.algorithm);
        C.construction.updateFlags(vec);
        C.construction.fresh = true;
        return 0;
    }

    // steps the parameter, repeating the step up to ten times while the new position is flagged
    public final int stepWithRetry(double deltaParam, Vec newPos) {
        // Repeats stepParameter with the same deltaParam while newPos.state is non-zero, so param
        // keeps moving on each retry. If the eleventh call is still flagged it returns 4;
        // otherwise it returns the last step's result.
        int tries = 0;
        int result = stepParameter(deltaParam, newPos);
        while (newPos.state != 0) {
            if (++tries > 10) {
                return 4;
            }
            result = stepParameter(deltaParam, newPos);
        }
        return result;
    }

    //step the parameter by deltaParam and compute the new position
    public int stepParameter(double deltaParam, Vec newPos) {
        //first check if we're close to an int otherwise jump there (or back)
        double dp = deltaParam * direction;

        // Snaps to the next whole number. Moving up from a non-integer param, a step that would
        // pass ceil(param) is cut short to land on it: param 0.95 with dp 0.1 becomes dp 0.05 and
        // ends at 1.0. Whole values are the only places the end test can fire, so they must be hit
        // exactly.
        if (direction == 1 && Math.ceil(param) != param && Math.ceil(param) < Math.ceil(param + dp)) {
            dp = Math.ceil(param) - param;
        }
        // The same snap downwards onto floor(param) when direction is -1.
        if (direction == -1 && Math.floor(param) != param && Math.floor(param) > Math.floor(param + dp)) {
            dp = Math.floor(param) - param;
        }

        param += dp;
        angle = phaseOffset + (param * Math.PI);

        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        tmpPoint.setXYZ(sin * sinX + cos * cosX + curPos.realX,
                sin * sinY + cos * cosY + curPos.realY,
                sin * sinZ + cos * cosZ + curPos.realZ);

        helper.addElement(basePoint, tmpPoint);
        final Dispatcher C = basePoint.dispatcher;
        C.construction.updateAlgorithm(helper);

        // With followTracer set, the view is redrawn after every move; points[0] must be a
        // DraftingLocus here.
        if (((DraftingLocus) points[0]).followTracer == true) {
            C.render(3);
            C.render(2);
        }

        // An undefined target turns the trace round: dp is negated and added back, which undoes
        // the step, and direction flips, so later calls move the other way. If the earlier
        // position is undefined as well, the loop keeps alternating between the two values.
        while (targetPoint.visible == false) {
            direction = -direction;
            dp = -dp;
            param += dp;

            angle = phaseOffset + (param * Math.PI);
            sin = Math.sin(angle);
            cos = Math.cos(angle);
            tmpPoint.setXYZ(sin * sinX + cos * cosX + curPos.realX,
                    sin * sinY + cos * cosY + curPos.realY,
                    sin * sinZ + cos * cosZ + curPos.realZ);

            helper.addElement(basePoint, tmpPoint);
            C.construction.updateAlgorithm(helper);
            if (((DraftingLocus) points[0]).followTracer == true) {
                C.render(3);
                C.render(2);
            }
        }

        newPos.assign(targetPoint.coord);

        //if we're exactly at an int, the direction is up, and the position has not changed, then give up:
        if (param == Math.ceil(param) && direction == 1 && newPos.distance(lastPos) < 1e-06) {
            return 3;
            // Terminate the loop
        }
        return 0;
    }

    /**
     * Same stepping and turning back as stepParameter, but for any target type. Visibility comes
     * from targetElement, no position is written out, and the end test uses the snapshot taken by
     * initPosition.
     */
    public int stepAndCheckEnd(double deltaParam) {
        Dispatcher dis = locusElement.dispatcher;
        //first check if we're close to an int otherwise jump there (or back)
        double dp = deltaParam * direction;

        if (direction == 1 && Math.ceil(param) != param && Math.ceil(param) < Math.ceil(param + dp)) {
            dp = Math.ceil(param) - param;
        }
        if (direction == -1 && Math.floor(param) != param && Math.floor(param) > Math.floor(param + dp)) {
            dp = Math.floor(param) - param;
        }

        param += dp;
        angle = phaseOffset + (param * Math.PI);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        tmpPoint.setXYZ(sin * sinX + cos * cosX + curPos.realX,
                sin * sinY + cos * cosY + curPos.realY,
                sin * sinZ + cos * cosZ + curPos.realZ);

        helper.addElement(basePoint, tmpPoint);
        dis.construction.updateAlgorithm(helper);

        if (((DraftingLocus) points[0]).followTracer == true) {
            dis.render(3);
            dis.render(2);
        }

        while (targetElement.visible == false) {
            direction = -direction;
            dp = -dp;
            param += dp;

            angle = phaseOffset + (param * Math.PI);
            sin = Math.sin(angle);
            cos = Math.cos(angle);
            tmpPoint.setXYZ(sin * sinX + cos * cosX + curPos.realX,
                    sin * sinY + cos * cosY + curPos.realY,
                    sin * sinZ + cos * cosZ + curPos.realZ);

            helper.addElement(basePoint, tmpPoint);
            dis.construction.updateAlgorithm(helper);
            if (((DraftingLocus) points[0]).followTracer == true) {
                dis.render(3);
                dis.render(2);
            }
        }

        //if we're exactly at an int, the direction is up, and the position has not changed, then give up:
        if (param == Math.ceil(param) && direction == 1 && matchesSnapshot(targetElement) == true) {
            return 3;
            // Terminate the loop
        }
        return 0;
    }

    /**
     * Plain step with no snapping, no turning back, no redraw and no end test. It never touches
     * points[0], so subclasses whose output is not a DraftingLocus can use it. Always returns 0.
     */
    public final int advanceParameter(double deltaParam, Vec newPos) {
        double dp = deltaParam * direction;

        param = param + dp;
        angle = phaseOffset + (param * Math.PI);
        double sin = Math.sin(angle);
        double cos = Math.cos(angle);
        tmpPoint.setXYZ(sin * sinX + cos * cosX + curPos.realX,
                sin * sinY + cos * cosY + curPos.realY,
                sin * sinZ + cos * cosZ + curPos.realZ);

        helper.addElement(basePoint, tmpPoint);
        basePoint.dispatcher.construction.updateAlgorithm(helper);

        newPos.assign(targetPoint.coord);

        return 0;
    }

    /*
     * Locus specific geometric procedures
     */

    @Override
    public void updateGeometry() {
        ((DraftingLocus) points[0]).dirty = true;
        // points[0] must be a DraftingLocus, so subclasses with other outputs override this
        // method.
        computeCoefficients();
    }

    public void computeCoefficients() {
        // During a trace the base point sits at trial positions; rebuilding the coefficients then
        // would start from a moved point, so the call is skipped.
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
                // This makes param 0 land on the base point. With d = curPos − basePos and a =
                // atan2(dx, dy), radius·sin(π + a) = −dx and radius·cos(π + a) = −dy, giving
                // curPos − d = basePos. For example, curPos (0,0) and basePos (3,4) give radius 5,
                // sin a = −0.6 and cos a = −0.8, so the position is (3,4).
                phaseOffset = halfCircle + Math.atan2(curPos.realX - basePos.realX, curPos.realY - basePos.realY);
                break;
            case LINE:
                curPos.assign(lineElement.coord).normalizeLargest().normalizeLength();
                basePos.assign(basePoint.coord).normalizeLargest().normalizeLength();
                // Combining the base point and this second line point with cos and sin sweeps the
                // whole line once per unit of param, because a sign flip gives the same
                // homogeneous point.
                tmpVec.setCrossProduct(curPos, basePos);
                radius = Math.sqrt((curPos.realX - basePos.realX) * (curPos.realX - basePos.realX) + (curPos.realY - basePos.realY) * (curPos.realY - basePos.realY));
                sinX = tmpVec.realX;
                sinY = tmpVec.realY;
                sinZ = tmpVec.realZ;
                cosX = basePos.realX;
                cosY = basePos.realY;
                cosZ = basePos.realZ;
                // No offset is added, and phaseOffset 0 makes param 0 give basePos.
                curPos.setXYZ(0, 0, 0);
                phaseOffset = 0.0;
                break;
            case LINESEGMENT:
                // Here basePoint holds a PGLine. Its cross product with Vec.unitZ gives the cos
                // direction, and the same vector turned a quarter turn in x and y gives the sin
                // direction.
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

    @Override
    public void setElements(PGElement input[]) {
        super.setElements(input);

        // The first input is read as a PGFlat whatever it is; for a line-first selection it is a
        // PGLine.
        basePoint = (PGFlat) inputs[0];

        // A PGLine first means a line-then-point selection, and lineElement then holds the
        // selected point.
        if (inputs[0] instanceof PGLine) {
            locusType = LINESEGMENT;
            lineElement = (PGFlat) inputs[1];
        } else if (inputs[1] instanceof PGConic) {
            locusType = CONIC;
            baseConic = (PGConic) inputs[1];
        } else {
            locusType = LINE;
            lineElement = (PGFlat) inputs[1];
        }

        //e.  locus points and triangles
        targetElement = inputs[2];

        // A target that is not flat is traced only through targetElement, and targetPoint keeps
        // its earlier value.
        if (!(targetElement instanceof PGFlat)) {
            degenerate = true;
            return;
        }
        targetPoint = (PGFlat) inputs[2];
    }

    @Override
    public boolean acceptsArguments(ElementCollection args) {
        // Two points and one conic or line. The first point must lie on that conic or line, and
        // the second, traced point must not be defined by a PointSetAlgorithm.
        if (((args.countPoints() == 2) && (args.countConics() == 1) && (args.countLines() == 0))
                && ((args.getPoint(0).elements.contains(args.getConic(0))))
                && !(args.getPoint(1).algorithm instanceof PointSetAlgorithm)) {
            return true;
        }
        if (((args.countPoints() == 2) && (args.countConics() == 0) && (args.countLines() == 1))
                && ((args.getPoint(0).elements.contains(args.getLine(0))))
                && !(args.getPoint(1).algorithm instanceof PointSetAlgorithm)) {
            return true;
        }
        return false;
    }

    @Override
    public void createFromArguments(ElementCollection args) {
        // The argument order sets locusType in setElements. Point, conic, point gives CONIC. With
        // reversed (point chosen first), point, line, point gives LINE; otherwise the line goes
        // first and gives LINESEGMENT. The second point is always the traced one.
        if (((args.countPoints() == 2) && (args.countConics() == 1) && (args.countLines() == 0)))
		 {
			setElements(new PGElement[] {args.getPoint(0), args.getConic(0), args.getPoint(1)});
		}
        if (((args.countPoints() == 2) && (args.countConics() == 0) && (args.countLines() == 1)) && reversed)
		 {
			setElements(new PGElement[] {args.getPoint(0), args.getLine(0), args.getPoint(1)});
		}
        if (((args.countPoints() == 2) && (args.countConics() == 0) && (args.countLines() == 1)) && !reversed)
		 {
			setElements(new PGElement[] {args.getLine(0), args.getPoint(0), args.getPoint(1)});
		}
    }

    @Override
    public PGElement[] createElements(Dispatcher C) {
        locusElement = new DraftingLocus(C);
        points = new PGElement[]{locusElement};
        locusElement.algorithm = this;
        locusElement.suppressCoords = true;
        // Reads targetPoint, so setElements must have run first; a traced line sets
        // useConicTransform.
        locusElement.useConicTransform = (targetPoint instanceof PGLine);

        return points;
    }

    @Override
    public final int classifyArguments(ElementCollection args) {
        if ((args.countPoints() == 0) && (args.countConics() == 0) && (args.countLines() == 0)) {
            return 1;
        }
        if ((args.countPoints() == 1) && (args.countConics() == 0) && (args.countLines() == 0)) {
            reversed = true;
            return 2;
        }
        if ((args.countPoints() == 0) && (args.countConics() == 0) && (args.countLines() == 1)) {
            reversed = false;
            return 3;
        }
        // Because && binds tighter than ||, the conic pair is accepted only when a point was
        // chosen first, while the line pair is accepted in either order.
        if (((args.countPoints() == 1) && (args.countConics() == 1) && (args.countLines() == 0) && reversed) && args.getPoint(0).elements.contains(args.getConic(0))
                || ((args.countPoints() == 1) && (args.countConics() == 0) && (args.countLines() == 1)) && args.getPoint(0).elements.contains(args.getLine(0))) {
            return 4;
        }
        return 0;
    }
}
