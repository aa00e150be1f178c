/*
 * Keeps masses from passing below a line. On each limitVelocity pass, a mass whose posY exceeds
 * the line's y at x = 0 is reported through hit, moved back above the line, and has its velocity
 * reflected and damped. setParams binds the PGLine, registers this behaviour on it and caches the
 * animator's mass list, so it must run before limitVelocity. The inspector shows each damping as 1
 * minus the stored factor, while the xdamp/ydamp properties and the written script use the raw
 * factors.
 */
package de.telnetec.animations;

import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.Construction2;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.Vector;

@Load
public class Floor extends BehaviorAdaptor {

    public PGLine line;
    public Vector masses;
    /**
     * The damping values are factors that multiply the velocity at a hit: the defaults keep 5% of
     * velX and 50% of velY, and the inspector shows them as 0.95 and 0.5.
     */
    private double xDamping = 0.05;
    private double yDamping = 0.5;
    private double bounce = 0.01;

    private static Attribute bounceParam = new DoubleRangeAttribute(3, 24,2, 23,0,0.25,true);

    /**
     * The list also carries position and drag attributes inherited from BehaviorAdaptor, in this
     * order.
     */
    private static final Vector parameters;
    static {
        parameters = new Vector(3);
        parameters.add(Floor.posXAttr);
        parameters.add(Floor.posYAttr);
        parameters.add(Floor.bounceParam);
        parameters.add(Floor.dragAttr);
    }
    @Override
    public final Vector<Attribute> getAttributes() {
        return Floor.parameters;
    }
    /**
     * The damping attributes report 1 − factor, and setAttributeValue subtracts from 1 again, so a
     * value survives the round trip through the inspector.
     */
    @Override
    public final Object getAttributeValue(final Attribute attr) {
        if(attr.getId() == 21)
            return new Double(1-this.xDamping);
        else if(attr.getId() == 22)
            return new Double(1-this.yDamping);
        else if(attr.getId() == 23)
            return new Double(this.bounce);
        else if(attr.getId() == 290)
            return getScript();
        else
            return super.getAttributeValue(attr);
    }
    @Override
    public final void setAttributeValue(final Attribute attr, final AttributeValue val) throws InspectorException {
        if(attr.getId() == 21) {
            this.xDamping = 1-val.asDouble();
        } else if(attr.getId() == 22)
            this.yDamping = 1-val.asDouble();
        else if(attr.getId() == 23)
            this.bounce = val.asDouble();
        else if(attr.getId() == 290)
            compileScript(val.asString());
        else
            super.setAttributeValue(attr, val);
    }



    @Override
    public final void limitVelocity() {
        // y-coordinate at which the floor line meets x = 0
        double posYLimit = -this.line.coord.realZ/this.line.coord.realY;
        for (int i=0; i<this.masses.size(); ++i) {
            Mass m = (Mass) this.masses.elementAt(i);
            // When both factors are exactly 1, a hit resets the mass to startY and reverses its
            // saved vertical velocity instead of clamping it at the line.
            if(this.yDamping==1 && this.xDamping == 1 && m.posY > posYLimit) {
                hit(m);
                m.velY = -m.savedVy*this.yDamping;
                m.posY = m.startY;
            } else if (m.posY > posYLimit) {
                hit(m);
                m.posY = posYLimit-this.bounce;
                m.velY = -m.velY*this.yDamping;
                m.velX *= this.xDamping;
                // A bounce above 0.5 stops the mass completely at that offset instead of letting
                // it rebound.
                if(this.bounce > 0.5) {
                    m.posY = posYLimit-this.bounce;
                    m.velY = 0;
                    m.velX = 0;
                }
            }
        }
    }

    /**
     * Casts setter.element to PGLine and reads this.context, so both must be valid when the script
     * calls this.
     */
    @Load
    public void setParams(final StringPGPair setter, final Complex d, final Complex pot, final Complex acc) {
        this.line = (PGLine)setter.element;
        this.xDamping = d.re;
        this.yDamping = pot.re;
        this.bounce = acc.re;
        setter.element.setBehavior(this);
        this.masses = this.context.animator.masses;
    }

    @Override
    public final PGElement getElement() {
        return this.line;
    }

    @Override
    public final void writeState(final PrintWriter writer, final PhysicsSimulation context) {
        writer.println("behavior {Floor();");
        // Prints the raw factors, which is the form setParams expects, not the 1 − value the
        // inspector shows.
        writer.println("          setParams(" + this.line + "," + this.xDamping + "," + this.yDamping + "," + this.bounce + ");");
        // The script is written, quoted, only when it is non-empty.
        if (getScript()!=null && !getScript().isEmpty())
            writer.println("          setScript("+ExerciseFiles.quoteString(getScript())+");");
        writeLevels(writer, this, context);
        writer.println("         }");
    }

    @Override
    public final int getPropertyId(final String name) {
        if(name.equals("xdamp"))
            return 109;
        else if(name.equals("ydamp"))
            return 110;
        else
            return super.getPropertyId(name);
    }
    @Override
    public final MathValue getPropertyValue(final int prop) {
        switch(prop) {
        case 109:
            return new Complex(this.xDamping);
        case 110:
            return new Complex(this.yDamping);
        default:
            return super.getPropertyValue(prop);
        }
    }
    /**
     * Null or non-complex values are ignored for xdamp and ydamp; all other properties go to
     * BehaviorAdaptor.
     */
    @Override
    public final void setPropertyValue(final int prop, final MathValue val, final Construction2 c) {
        switch(prop) {
        case 109:
            if(val != null && val.getType() == MathValue.COMPLEX)
                this.xDamping = ((Complex) val).re;
            break;
        case 110:
            if(val != null && val.getType() == MathValue.COMPLEX)
                this.yDamping = ((Complex) val).re;
            break;
        default:
            super.setPropertyValue(prop, val, c);
        }
    }

    /**
     * The step size is ignored; any change of time step only triggers computeForces.
     */
    @Override
    public final void setTimeStep(final double step) {
        computeForces();
    }
}
