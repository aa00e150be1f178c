/*
 * Holds a single complex value as a construction element and saves and restores it with the
 * element state. It is visible only while the value is near real. Two numbers match only if they
 * have the same class and approximately equal values. The value is exposed as attribute "val"
 * (index 1) and through getValue, each time as a new Complex object.
 */
package de.telnetec.geometry;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

import org.apache.log4j.Logger;

public class PGNumber extends PGElement {

    private static final Logger logger
            = Logger.getLogger("de.telnetec.geometry.PGNumber");

    public Complex value = new Complex();

    /** Whether the value was real at the last check, and whether it has turned complex since. */
    private boolean wasReal = true, becameComplex;


    public PGNumber(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public final void writeState(TypeSevenElement state) {
        super.writeState(state);
        state.add(value);
    }

    @Override
    public final void readState(TypeSevenElement state) {
        super.readState(state);
        state.remove(value);
    }

    @Override
    public final boolean isVisibleNow() {
        // Sets becameComplex only on a real-to-non-real change while fill opacity is positive. A
        // value that is real and then complex sets it true; a value that stays complex on the next
        // check sets it back to false.
        boolean isReal = value.isNearReal();
        becameComplex = wasReal && !isReal && appearance.getFillOpacity() > 0;
        wasReal = isReal;
        return isReal;
    }

    @Override
    public final boolean isSameAs(PGElement pg2) {
        logger.debug(pg2);
        logger.debug(this);
        // Compares exact classes, so an instance of a subclass never matches a plain PGNumber.
        boolean b = (pg2.getClass() == getClass())
                && ((PGNumber) pg2).value.approxEquals(value);
        logger.debug(b ? "True" : "False");
        return b;
    }

    @Override
    public final boolean isDependentOn(PGElement pg2) {
        return false;
    }

    @Override
    public String getTypeName() {
        return "z";
    }

    @Override
    public String formatLabel(ExpressionFormatter expressionFormatter) {
        StringBuffer b = new StringBuffer(30);
        ExpressionFormatter.appendComplex(b, value);
        return b.toString();
    }

    @Override
    public final int getAttributeIndex(String name) {
        if (name.equals("val")) {
            return 1;
        } else {
            return super.getAttributeIndex(name);
        }
    }

    @Override
    public final MathValue getAttribute(int i) {
        switch (i) {
            case 1:
                // Each read builds a new Complex from value rather than returning the field.
                return new Complex(value);
            default:
                return super.getAttribute(i);
        }
    }

    @Override
    public ElementPort accept(PrimitiveWrapper wrapper) {
        return wrapper.wrap(this);
    }

    @Override
    public final boolean isValueElement() {
        return true;
    }

    @Override
    public final MathValue getValue() {
        // A null value is replaced by a new Complex before the copy is made.
        if (value == null) {
            value = new Complex();
        }
        Complex copy = new Complex();
        copy.assign(value);
        return copy;
    }

    @Override
    public final boolean isNumeric() {
        return true;
    }
}
