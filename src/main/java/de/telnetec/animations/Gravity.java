/*
 * Pulls every mass with the same acceleration, strength·(B − A), where A and B are the Euclidean
 * positions of pointA and pointB. The force is recomputed from the points' current coordinates on
 * each call, so moving either point takes effect at once. render adds the mass-weighted force to
 * each Mass, accumulateForces adds it scaled by dt for a single probe, and getKineticEnergy
 * returns the matching potential. setParams binds the segment and both points and caches the mass
 * list, so it must run before render.
 */
package de.telnetec.animations;

import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * A behavior that models a pull on all masses proportional to the difference
 * between two points.
 *
 * <pre>
 * behavior {Gravity();
 *           setParams(anchor,pointA,pointB,strength);
 * </pre>
 *
 * <code>strength</code> is a value between 0 and 0.1. Zero means no pull at
 * all.
 */
@Load
public class Gravity extends BehaviorAdaptor {

    public LineSegment anchor;
    public PGPoint pointA;
    public PGPoint pointB;

    /**
     * Strength of the force
     */
    private double strength = 0.02;

    /** Current force. */
    private double forceX, forceY;

    /**
     * Cached by setParams from the animator; render iterates this field.
     */
    public Vector masses;

    private static Attribute strengthParam = new DoubleRangeAttribute(
            3, 25,1,24, 0,0.1,true);

    private static Vector parameters;

    static {
        parameters = new Vector(1);
        parameters.add(Gravity.strengthParam);
    }

    @Override
    public final Vector<Attribute> getAttributes() {
        return Gravity.parameters;
    }

    @Override
    public final Object getAttributeValue(final Attribute attr) {
        if(attr.getId() == 24)
            return new Double(this.strength);

        return super.getAttributeValue(attr);
    }

    @Override
    public final void setAttributeValue(final Attribute attr, final AttributeValue val) throws InspectorException {
        if(attr.getId() == 24) {
            this.strength = val.asDouble();
        } else
            super.setAttributeValue(attr, val);
    }

    @Override
    public final void accumulateForces(double dt, int mode, double extra, Point2D2 p, Point2D2 resultSq) {
        // Dividing by realZ turns the homogeneous coordinates into plane coordinates.
        double px1 = this.pointA.coord.realX / this.pointA.coord.realZ;
        double py1 = this.pointA.coord.realY / this.pointA.coord.realZ;
        double px2 = this.pointB.coord.realX / this.pointB.coord.realZ;
        double py2 = this.pointB.coord.realY / this.pointB.coord.realZ;

        // The negated difference equals strength·(B − A). For example, A = (0,0), B = (0,10) and
        // strength 0.02 give (0, 0.2).
        this.forceX = -(px1-px2)*this.strength;
        this.forceY = -(py1-py2)*this.strength;

        // p, mode and extra do not affect this contribution, and it is not multiplied by any mass.
        resultSq.x += dt * this.forceX;
        resultSq.y += dt * this.forceY;
    }

    @Override
    public final void render() {
        double px1 = this.pointA.coord.realX / this.pointA.coord.realZ;
        double py1 = this.pointA.coord.realY / this.pointA.coord.realZ;
        double px2 = this.pointB.coord.realX / this.pointB.coord.realZ;
        double py2 = this.pointB.coord.realY / this.pointB.coord.realZ;

        this.forceX = -(px1-px2)*this.strength;
        this.forceY = -(py1-py2)*this.strength;

        for (int i=0; i<this.masses.size(); ++i) {
            Mass mi = (Mass) this.masses.elementAt(i);
            // Each mass gets mass times the shared acceleration: in the example above, a mass of 2
            // gets forceY += 0.4.
            mi.forceX += mi.mass*this.forceX;
            mi.forceY += mi.mass*this.forceY;
        }
    }

    /**
     * The whole vector B-A enters, dotted with each position. For example, mass 1, strength 0.02,
     * B-A = (0,10) and posY 3 give -0.6. This value is what the pe and potential properties return.
     */
    @Override
    public final double getKineticEnergy() {
        double px1 = this.pointA.coord.realX / this.pointA.coord.realZ;
        double py1 = this.pointA.coord.realY / this.pointA.coord.realZ;
        double px2 = this.pointB.coord.realX / this.pointB.coord.realZ;
        double py2 = this.pointB.coord.realY / this.pointB.coord.realZ;

        // Reads the list from the context on each call instead of the field cached by setParams.
        Vector masses = this.context.animator.masses;
        double ekin = 0;
        for (int i=0; i<masses.size(); ++i) {
            Mass mi = (Mass) masses.elementAt(i);
            ekin += -mi.mass*this.strength*((px2-px1)*mi.posX + (py2-py1)*mi.posY);
        }
        return ekin;
    }

    @Load
    public void setParams(final StringPGPair setter, final StringPGPair a, final StringPGPair b, final Complex d) {
        this.anchor = (LineSegment)setter.element;
        this.pointA = (PGPoint)a.element;
        this.pointB = (PGPoint)b.element;
        this.strength = d.re;
        setter.element.setBehavior(this);
        this.masses = this.context.animator.masses;
    }

    @Override
    public final PGElement getElement() {
        return this.anchor;
    }

    @Override
    public final List<PGElement> getElements() {
        // Returns a fixed-size list of the segment and both points; getElement returns only the
        // segment.
        return Arrays.asList(new PGElement[] {this.anchor, this.pointA, this.pointB});
    }

    @Override
    public final void writeState(final PrintWriter writer, final PhysicsSimulation context) {
        writer.println("behavior {Gravity();");
        writer.println("          setParams(" + this.anchor + "," + this.pointA + "," + this.pointB + "," + this.strength + ");");
        writeLevels(writer, this, context);
        writer.println("         }");
    }
    /**
     * "pe" and "potential" map to the same id, so both return getKineticEnergy.
     */
    @Override
    public final int getPropertyId(final String name) {
        if(name.equals("pe"))
            return 104;
        else if(name.equals("potential"))
            return 104;
        else if(name.equals("strength"))
            return 105;
        else
            return super.getPropertyId(name);
    }
    @Override
    public final MathValue getPropertyValue(final int prop) {
        switch(prop) {
        case 104:
            return new Complex(getKineticEnergy());
        case 105:
            return new Complex(this.strength);
        default:
            return super.getPropertyValue(prop);
        }
    }
    /**
     * Only strength can be written; null or non-complex values are ignored, and the potential id
     * is passed to BehaviorAdaptor.
     */
    @Override
    public final void setPropertyValue(final int prop, final MathValue val, final Construction2 c) {
        switch(prop) {
        case 105:
            if(val != null && val.getType() == MathValue.COMPLEX)
                this.strength = ((Complex) val).re;
            break;
        default:
            super.setPropertyValue(prop, val, c);
        }
    }
}
