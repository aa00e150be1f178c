/*
 * Moves an anchor point step by step along a conic, circle, line or segment while an animation
 * runs. When the running state changes and the construction is not loading, onRunningChanged
 * builds a frame for the current mode: a center, two axis vectors u and v, a starting angle and,
 * for some modes, bounds. step is then called once per frame. It computes a position from the
 * angle, drags the anchor there, and advances the angle by angularSpeed times step, reversing at
 * the bounds. Speed and running state are stored in animSpeed and animRunning, which are reachable
 * both through inspector ids 116 and 117 and through the script names "speed" and "run". The mode
 * and the types of conic and anchor must match before running starts.
 */
package de.telnetec.geometry;

import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.proguard.Load;

import java.util.Vector;

public final class ConicAnimator extends AnimatedElement {

    /**
     * conic is the path: a LineSegment in modes 4 and 8, a PGConic in modes 0, 3 and 5, and a
     * PGFlat in mode 1. anchor is the PGFlat whose coord is moved.
     */
    public PGElement conic, anchor;

    /**
     * Temporary vector used by modes 2 and 7.
     */
    private Vec scratch = new Vec(0.0, 0.0, 0.0);

    public ConicAnimator(Dispatcher dispatcher) {
        super(dispatcher);
        new Complex();
    }

    @Override
    public final void attachTo(Dispatcher d) {
        // One observer watches both values. The two update calls prime it with their current
        // values instead of waiting for the first change.
        AnimationObserver h = new AnimationObserver(this, d, this);
        animSpeed.addObserver(h);
        animRunning.addObserver(h);
        h.update(animSpeed, null);
        h.update(animRunning, null);
    }

    // selects how the anchor is moved along the conic or segment
    public int mode = 0;

    /**
     * In the circular modes, position is sin(angle)·u + cos(angle)·v + center, with u = (ux, uy,
     * uz) and v = (vx, vy, vz). In modes 4 and 8, startPoint and endPoint hold the segment ends.
     * position is the point handed to the drag.
     */
    private Vec
            tangentPoint = new Vec(0.0, 0.0, 0.0),
            direction = new Vec(0.0, 0.0, 0.0),
            center = new Vec(0.0, 0.0, 0.0),
            startPoint = new Vec(0.0, 0.0, 0.0),
            endPoint = new Vec(0.0, 0.0, 0.0),
            position = new Vec(0.0, 0.0, 0.0);

    private double radius;
    private double ux, uy, uz;

    private double vx, vy, vz;

    /**
     * Direction sign, +1 or -1. It is flipped at each bounce and reset to 1 whenever running
     * starts.
     */
    private int step = 1;

    /**
     * In the circular modes angle is in radians. In modes 4 and 8 it is the fraction 0..1 along
     * the segment from startPoint to endPoint. minAngle and maxAngle matter only while bounded is
     * set.
     */
    private double
            angle = 0.0,
            minAngle = 0.0,
            maxAngle = 0.0,
            angularSpeed = 0.0;

    private double sinAngle, cosAngle;

    /**
     * clamped keeps angle within 0..1 in the segment modes, and bounded keeps it within the arc
     * limits set in mode 3. backforth chooses whether the end at 1 reflects or wraps around to 0.
     */
    private boolean
            clamped = false,
            bounded = false,
            pingPong = true,
            moved = false,
            backforth = true;

    @Load
    public final boolean getBackforth() {
        return backforth;
    }

    @Load
    public final void setBackforth(boolean f) {
        backforth = f;
    }

    /**
     * The results of the last three steps, each marking whether the construction was undefined
     * after the drag; step uses them to decide whether to reverse.
     */
    private boolean hitNow = false, hitPrev = false, hitPrev2 = false;

    /**
     * Ids 116 and 117 are the values that getAttributeValue and setAttributeValue switch on.
     */
    static private Attribute speedProp =
            new DoubleRangeAttribute(0, 0, 15, 116, -10.0, 10.0);
    static private Attribute runProp =
            new BooleanAttribute(0, 0, 16, 117);

    static private Vector<Attribute> properties;

    static {
        // A single static list shared by all instances and returned as-is by getAttributes.
        properties = new Vector<>();
        properties.add(speedProp);
        properties.add(runProp);
        properties.add(Attribute.COMMON_PRIMARY);
        properties.add(Attribute.COMMON_SECONDARY);
    }

    @Override
    public final Vector<Attribute> getAttributes() {
        return properties;
    }

    @Override
    public final Object getAttributeValue(Attribute attribute) {
        switch (attribute.getId()) {
            case 116:
                return animSpeed.value;
            case 117:
                return animRunning.value;
            default:
                return super.getAttributeValue(attribute);
        }
    }

    @Override
    public final void setAttributeValue(Attribute attribute,
            AttributeValue value) throws InspectorException {
        switch (attribute.getId()) {
            case 116:
                // A speed outside -1000..1000 reaches break and is dropped without calling the
                // superclass.
                if ((value.asDouble() <= 1000.0) && (value.asDouble() >= -1000.0)) {
                    animSpeed.setValue(value.asDouble());
                    return;
                }
                break;
            case 117:
                animRunning.setValue(value.asBoolean());
                return;
            default:
                super.setAttributeValue(attribute, value);
        }
    }

    @Override
    public final void onRunningChanged() {

        // The bounce tracking is cleared on every run change, even while loading; the per-mode
        // setup is skipped while loading.
        pingPong = true;
        hitNow = false;
        hitPrev = false;
        hitPrev2 = false;

        clamped = false;

        if (!dispatcher.construction.loading) {

            if (mode == 4) {
                clamped = true;
                startPoint.assign(((LineSegment) conic).start).normalizeZ();
                endPoint.assign(((LineSegment) conic).end).normalizeZ();
                tangentPoint.assign(((PGFlat) anchor).coord).normalizeZ();

                double
                        dx = (startPoint.realX - endPoint.realX),
                        dtx = (startPoint.realX - tangentPoint.realX),
                        dy = (startPoint.realY - endPoint.realY),
                        dty = (startPoint.realY - tangentPoint.realY);
                // The divisor is the axis on which the segment varies most, which avoids dividing
                // by a near-zero difference. Example: start (0,0), end (10,2), anchor (4,0.8)
                // gives dx = -10, dtx = -4 and 100 > 4, so angle = 0.4.
                if (dx * dx > dy * dy) {
                    angle = dtx / dx;
                } else {
                    angle = dty / dy;
                }
            }
            if (mode == 8) {
                clamped = true;
                BasisElement basis = anchor.algorithm.getBasis();
                startPoint.assign(((LineSegment) conic).start).normalizeZ();
                endPoint.assign(((LineSegment) conic).end).normalizeZ();
                tangentPoint.assign(((PGFlat) anchor).coord).normalizeZ();

                // Same as mode 4, but all three points are first mapped through the basis origin,
                // so the fraction is measured in the basis frame.
                basis.applyOrigin(startPoint).normalizeZ();
                basis.applyOrigin(endPoint).normalizeZ();
                basis.applyOrigin(tangentPoint).normalizeZ();

                double
                        dx = (startPoint.realX - endPoint.realX),
                        dtx = (startPoint.realX - tangentPoint.realX),
                        dy = (startPoint.realY - endPoint.realY),
                        dty = (startPoint.realY - tangentPoint.realY);
                if (dx * dx > dy * dy) {
                    angle = dtx / dx;
                } else {
                    angle = dty / dy;
                }

            }

            if (mode == 1) {
                PGFlat tg = ((PGFlat) conic),
                        ta = ((PGFlat) anchor);
                center
                        .assign(tg.coord)
                        .normalizeLargest()
                        .normalizeLength();
                tangentPoint
                        .assign(ta.coord)
                        .normalizeLargest()
                        .normalizeLength();

                // The cross product is perpendicular to both center and tangentPoint. With u set
                // to it and v set to the anchor, angle 0 places the point at the anchor, and
                // turning moves it in the plane of u and v. center is zeroed afterwards so no
                // offset is added.
                direction.setCrossProduct(
                        center,
                        tangentPoint);

                ux = direction.realX;
                uy = direction.realY;
                uz = direction.realZ;
                vx = tangentPoint.realX;
                vy = tangentPoint.realY;
                vz = tangentPoint.realZ;
                angle = 0.0;
                center.setXYZ(0.0, 0.0, 0.0);
            }

            if (mode == 2) {
                PGFlat ta = ((PGFlat) anchor);

                scratch.copyFrom(ta.coord);

                // For an anchor (x, y, z) the cross product with unitZ is (y, -x, 0), which is
                // then scaled to unit length. direction becomes (-x, -y, 0) over the same length,
                // so u and v both have zero z and are perpendicular.
                tangentPoint
                        .setCrossProduct(ta.coord, Vec.unitZ)
                        .normalizeLength();

                direction.setXYZ(tangentPoint.realY, -tangentPoint.realX, 0.0);
                ux = direction.realX;
                uy = direction.realY;
                uz = direction.realZ;
                vx = tangentPoint.realX;
                vy = tangentPoint.realY;
                vz = tangentPoint.realZ;
                angle = 0.0;
                center.setXYZ(0.0, 0.0, 0.0);
            }
            if (mode == 7) {
                PGFlat ta = ((PGFlat) anchor);
                BasisElement basis = ta.algorithm.getBasis();

                scratch.copyFrom(ta.coord);

                // Same as mode 2, but the anchor is first mapped with applyUnitInverse.
                basis.applyUnitInverse(scratch);

                tangentPoint
                        .setCrossProduct(scratch, Vec.unitZ)
                        .normalizeLength();

                direction.setXYZ(tangentPoint.realY, -tangentPoint.realX, 0.0);
                ux = direction.realX;
                uy = direction.realY;
                uz = direction.realZ;
                vx = tangentPoint.realX;
                vy = tangentPoint.realY;
                vz = tangentPoint.realZ;
                angle = 0.0;
                center.setXYZ(0.0, 0.0, 0.0);
            }
            if (mode == 3) {
                // computeConicBasis sets center, radius and angle first; the bounds below rely on
                // them.
                PGConic tg = computeConicBasis();

                bounded = true;
                startPoint.assign(((ArrowConic) tg).pointA).normalizeZ();
                // sa and ea use the same convention as angle, π plus atan2 of the
                // center-minus-point differences, so all three are comparable.
                double sa = Math.PI + Math.atan2(
                        center.realX - startPoint.realX,
                        center.realY - startPoint.realY);
                endPoint.assign(((ArrowConic) tg).pointC).normalizeZ();
                double
                        ea = Math.PI + Math.atan2(
                        center.realX - endPoint.realX,
                        center.realY - endPoint.realY);
                // The limits are shifted by a full turn so that minAngle ≤ angle ≤ maxAngle.
                // Example: angle 1, sa 0.5, ea 0.2 gives maxAngle ≈ 6.48 and minAngle 0.5.
                if (ea < angle) {
                    maxAngle = ea + 6.283185307179586;
                } else {
                    maxAngle = ea;
                }
                if (sa > angle) {
                    minAngle = sa - 6.283185307179586;
                } else {
                    minAngle = sa;
                }
                // A span wider than one turn means the arc lies the other way round, so the roles
                // of start and end are swapped. Example: angle 1, sa 2, ea 0.5 first gives
                // -4.28..6.78, which becomes 0.5..2.
                if ((maxAngle - minAngle) > 6.283185307179586) {
                    if (sa < angle) {
                        maxAngle = sa + 6.283185307179586;
                    } else {
                        maxAngle = sa;
                    }
                    if (ea > angle) {
                        minAngle = ea - 6.283185307179586;
                    } else {
                        minAngle = ea;
                    }
                }


            }
            if (mode == 0) {
                computeConicBasis();
            }
            if (mode == 5) {
                PGConic tg = ((PGConic) conic);
                PGFlat ta = ((PGFlat) anchor);

                BasisElement basis = anchor.algorithm.getBasis();

                // The center comes from the anchor algorithm's Circular style rather than from
                // projectToVec. Center and anchor are both mapped through the basis origin before
                // the radius is measured.
                Circular algo = (Circular) ta.algorithm.getStyle();
                algo.pointOf(tg.conicMatrix, center);
                basis.applyOrigin(center);
                center.normalizeZ();

                tangentPoint.assign(ta.coord).normalizeZ();
                basis.applyOrigin(tangentPoint);
                tangentPoint.normalizeZ();

                radius = Math.sqrt((center.realX - tangentPoint.realX) *
                        (center.realX - tangentPoint.realX) + (center.realY -
                        tangentPoint.realY) * (center.realY -
                        tangentPoint.realY));
                ux = radius;
                uy = 0.0;
                uz = 0.0;
                vx = 0.0;
                vy = radius;
                vz = 0.0;

                angle = Math.PI + Math.atan2(center.realX - tangentPoint.realX,
                        center.realY - tangentPoint.realY);
            }

            step = 1;
        }
    }

    /**
     * Sets center from the conic's projection and radius from the distance to the anchor, and
     * makes u = (r,0,0) and v = (0,r,0). The angle is chosen so that sin(angle) = (tx - cx)/r and
     * cos(angle) = (ty - cy)/r, which puts angle 0 of the motion exactly at the anchor. Example:
     * center (0,0), anchor (3,4) gives r = 5 and angle ≈ 0.6435, with sin 0.6 and cos 0.8, so the
     * position is (3,4). Returns the conic cast to PGConic.
     */
    private PGConic computeConicBasis() {
        PGConic tg = ((PGConic) conic);
        PGFlat ta = ((PGFlat) anchor);

        tg.projectToVec(center);
        center.normalizeZ();

        tangentPoint.assign(ta.coord).normalizeZ();

        radius = Math.sqrt((center.realX - tangentPoint.realX) *
                (center.realX - tangentPoint.realX) + (center.realY -
                tangentPoint.realY) * (center.realY -
                tangentPoint.realY));
        ux = radius;
        uy = 0.0;
        uz = 0.0;
        vx = 0.0;
        vy = radius;
        vz = 0.0;

        angle = Math.PI + Math.atan2(center.realX - tangentPoint.realX,
                center.realY - tangentPoint.realY);
        return tg;
    }

    // moves the anchor one animation step; false while the construction is not fully defined
    @Override
    public final boolean step(double realTime, Dispatcher d) {
        switch (mode) {
            case 0:
                if (mode == 0) {
                    ((PGConic) conic).projectToVec(center);
                    center.normalizeZ();
                }
                placeOnConic(realTime);
                break;
            case 1:
                placeOnConic(realTime);
                break;
            case 2:
            case 3:
                placeOnConic(realTime);
                break;
            case 4:
                startPoint.assign(((LineSegment) conic).start).normalizeZ();
                endPoint.assign(((LineSegment) conic).end).normalizeZ();
                // The segment ends are re-read every frame. The fraction uses the angle from
                // before this step's increment. Example: realTime 3.6 and speed 1 give 3.6 × 1/180
                // × 5 = 0.1, so a full pass takes ten steps.
                angularSpeed = realTime * 0.005555555555555556 * animSpeed.value * 5.0;
                position.setXYZ(
                        (1.0 - angle) * startPoint.realX + angle * endPoint.realX,
                        (1.0 - angle) * startPoint.realY + angle * endPoint.realY,
                        1.0);
                break;
            case 8:
                BasisElement basis = anchor.algorithm.getBasis();
                startPoint.assign(((LineSegment) conic).start).normalizeZ();
                endPoint.assign(((LineSegment) conic).end).normalizeZ();
                basis.applyOrigin(startPoint).normalizeZ();
                basis.applyOrigin(endPoint).normalizeZ();
                angularSpeed = realTime * 0.005555555555555556 * animSpeed.value * 5.0;
                position.setXYZ(
                        (1.0 - angle) * startPoint.realX + angle * endPoint.realX,
                        (1.0 - angle) * startPoint.realY + angle * endPoint.realY,
                        1.0);
                // The interpolation is done in the basis frame, and applyUnit maps the result back
                // before the drag.
                basis.applyUnit(position);
                break;
            case 5:

                basis = anchor.algorithm.getBasis();
                PGConic tg = ((PGConic) conic);
                Circular algo = (Circular) anchor.algorithm.getStyle();
                algo.pointOf(tg.conicMatrix, center);
                basis.applyOrigin(center);
                center.normalizeZ();
                placeOnConic(realTime);
                // The center is recomputed each frame as in the setup, and the computed position
                // is mapped with applyUnit.
                basis.applyUnit(position);
                break;
            case 7:
                basis = anchor.algorithm.getBasis();
                scratch.copyFrom(center);
                basis.applyOrigin(scratch);
                angularSpeed = realTime * 0.017453292519943295 * animSpeed.value * 5.0;
                sinAngle = Math.sin(angle);
                cosAngle = Math.cos(angle);

                // Unlike placeOnConic, no center is added here and z is 0.
                position.setXYZ(sinAngle * ux + cosAngle * vx,
                        sinAngle * uy + cosAngle * vy,
                        0.0);
                basis.applyUnit(position);
                break;
        }

        // Modes with no case leave position and angularSpeed as they were, and the anchor is still
        // dragged to position.
        d.construction.selection = anchor;
        d.construction.dragIfNotCurrent(anchor, position);

        boolean ret = true;
        // Trace of consecutive undefined steps: the first and the second both reverse, because
        // hitPrev2 is still false; from the third on, the direction is kept. Any defined step
        // clears all three flags.
        if (pingPong && !d.construction.allDefined) {
            hitPrev2 = hitPrev;
            hitPrev = hitNow;
            hitNow = true;
            ret = false;
            if (hitPrev2 == false) {
                step = -step;
            }
        } else {
            hitNow = false;
            hitPrev = false;
            hitPrev2 = false;
        }

        moved = false;
        // Example for the segment modes: angle 0.95 plus 0.1 gives 1.05. With backforth this
        // becomes 1.0 and the direction reverses; without it, angle wraps to 0.0 and keeps its
        // direction. Below 0 it always reflects.
        angle += angularSpeed * step;
        if (clamped) {
            if (angle > 1.0) {
                if (backforth) {
                    angle = 1.0;
                    step = -step;
                } else {
                    angle = 0.0;
                }
            }
            if (angle < 0.0) {
                angle = 0.0;
                step = -step;
            }
        }
        // The angle is put back 0.001 inside the bound, so the next step does not meet the same
        // limit again.
        if (bounded && (angle > maxAngle)) {
            angle = maxAngle - 0.001;
            step = -step;
        }
        if (bounded && (angle < minAngle)) {
            angle = minAngle + 0.001;
            step = -step;
        }

        return ret;
    }

    /**
     * angularSpeed converts realTime × speed × 5 from degrees to radians. Example: realTime 1 and
     * speed 2 give 10°, about 0.1745 rad per step. The position uses the current angle; step adds
     * angularSpeed afterwards.
     */
    private void placeOnConic(double realTime) {
        angularSpeed =
                realTime * 0.017453292519943295 * animSpeed.value * 5.0;
        sinAngle = Math.sin(angle);
        cosAngle = Math.cos(angle);

        position.setXYZ(
                sinAngle * ux + cosAngle * vx + center.realX,
                sinAngle * uy + cosAngle * vy + center.realY,
                sinAngle * uz + cosAngle * vz + center.realZ);
    }

    @Override
    public final ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }

    @Override
    public final int getAttributeIndex(String method) {
        if (method.equals("speed")) {
            return 35;
        } else if (method.equals("run")) {
            return 36;
        }
        return super.getAttributeIndex(method);
    }

    @Override
    public final MathValue getAttribute(int idx) {
        switch (idx) {
            case 35:
                return new Complex(animSpeed.value);
            case 36:
                return new Bool(animRunning.value);
        }
        return super.getAttribute(idx);
    }

    @Override
    public final void setAttribute(int varname, MathValue value,
            Construction2 con) {
        switch (varname) {
            case 35:
                if (value != null) {
                    if (value.getType() == COMPLEX) {
                        // sinAngle only holds the value here. Every later read of sinAngle comes
                        // after it has been recomputed from angle.
                        sinAngle = ((Complex) value).re;
                        animSpeed.setValue(sinAngle);
                    }
                }
                break;
            case 36:
                // A null value, or a value that is not BOOL, leaves the running state unchanged.
                if (value != null) {
                    if (value.getType() == BOOL) {
                        animRunning.setValue(((Bool) value).value);
                    }
                }
                break;
            default:
                super.setAttribute(varname, value, con);
        }
    }
}
