/*
 * Produces a sine signal whose phase turns at a set speed. step resets the angle to the stored
 * phase, and setTimeStep advances it by timeStep·speed·speedScale turns and wraps it. setDamping
 * stores an extra angle from the last time step, and sampleValue takes amplitude·sin of the
 * combined angle. It has no construction element, and writeState saves amplitude, speed and phase
 * in the order setParams reads them.
 */
package de.telnetec.animations;

import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

@Load
public class Motor extends BehaviorAdaptor {
    public double amplitude = 0.0;
    public double phase;
    /**
     * Measured in turns, not radians.
     */
    private double angle;
    private double deltaAngle;
    public double speed = 0.0;
    public double speedScale = 1.0;
    private static Attribute speedAttr = new DoubleRangeAttribute(4, 34, 0, 40, 0.0, 1.0, true);
    private static Attribute amplitudeAttr = new DoubleRangeAttribute(4, 34, 1, 41, 0.0, 1.0, true);
    private static final Vector attributes3;
    private double timeStep;

    @Load
    public void setParams(Complex amplitude, Complex speed, Complex phase) {
        this.amplitude = amplitude.re;
        this.speed = speed.re;
        this.phase = phase.re;
    }

    public Motor() {
    }

    @Override
    public final Vector<Attribute> getAttributes() {
        return attributes3;
    }

    @Override
    public final Object getAttributeValue(Attribute attribute) {
        int id = attribute.getId();
        switch (id) {
            case 40:
                return this.speed;
            case 41:
                return this.amplitude;
            default:
                return super.getAttributeValue(attribute);
        }
    }

    @Override
    public final void setAttributeValue(Attribute attribute, AttributeValue value) throws InspectorException {
        int id = attribute.getId();
        switch (id) {
            case 40:
                this.speed = value.asDouble();
                return;
            case 41:
                this.amplitude = value.asDouble();
                return;
            default:
                super.setAttributeValue(attribute, value);
        }
    }

    @Override
    public final void step() {
        this.angle = this.phase;
    }

    @Override
    public final void setTimeStep(double timeStep) {
        this.timeStep = timeStep;
        // angle is kept in the range [0, 1) as a fraction of a full turn
        this.angle += timeStep * this.speed * this.speedScale;
        // Wraps once per call: 0.95 plus a step of 0.1 turn gives 1.05, then 0.05.
        if (this.angle > 1.0) {
            --this.angle;
        }

        if (this.angle < 0.0) {
            ++this.angle;
        }

    }

    @Override
    public final void setDamping(double dampingFactor) {
        // Extra angle of dampingFactor times one step's advance; sampleValue adds it, but it is
        // never added into angle.
        this.deltaAngle = dampingFactor * this.timeStep * this.speed * this.speedScale;
    }

    public final double sampleValue(double time, double factor) {
        // Angle and time are both in turns, turned into radians by 2π, and factor scales the whole
        // argument: amplitude 2, angle 0.25, no extra angle, time 0 and factor 1 give 2·sin(π/2) =
        // 2.
        return this.amplitude * Math.sin(((this.angle + this.deltaAngle) * 2.0 * 3.141592653589793 - time * 2.0 * 3.141592653589793) * factor);
    }

    @Override
    public final void writeState(PrintWriter w, PhysicsSimulation ps) {
        w.println("behavior {Motor();");
        w.println("          setParams(" + this.amplitude + "," + this.speed + "," + this.phase + ");");
        this.writeLevels(w, this, ps);
        w.println("         }");
    }

    @Override
    public final PGElement getElement() {
        return null;
    }

    static {
        // Ids 40 and 41 are the ones the attribute getter and setter switch on.
        attributes3 = new Vector(2);
        attributes3.add(speedAttr);
        attributes3.add(amplitudeAttr);
    }
}
