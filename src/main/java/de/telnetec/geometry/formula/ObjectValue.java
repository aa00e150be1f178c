package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * A script value that carries an arbitrary Java object (file writers, connections, plugins,
 * JavaScript results). Type 15.
 */
public class ObjectValue extends AbstractValue {

    private final Object wrapped;

    public ObjectValue(Object wrapped) {
        this.wrapped = wrapped;
    }

    public final Object getWrapped() {
        return wrapped;
    }

    @Override
    public int getType() {
        return 15;
    }

    @Override
    public MathValue copy() {
        return this;
    }

    @Override
    public String getLabel() {
        return String.valueOf(wrapped);
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
