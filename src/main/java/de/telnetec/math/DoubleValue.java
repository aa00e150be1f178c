/*
 * Mutable double holder that serves as a ValueAccessor backup slot and as an Observer that follows
 * a ModelListener. snapshot creates a zeroed slot, apply writes this value into a slot, restore
 * reads it back, and isCurrent compares the two.
 */
package de.telnetec.math;

import app.ui.ValueAccessor;

import de.telnetec.toolkit.ModelListener;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public final class DoubleValue implements ValueAccessor, Copyable, Serializable, Observer
{
    public double value;

    public DoubleValue()
    {
        value = 0D;
    }

    public DoubleValue(final double newValue)
    {
        value = newValue;
    }

    @Override
    public final void copyFrom(final Copyable src)
    {
        value = ((DoubleValue) src).value;
    }

    @Override
    public final Object clone()
    {
        return new DoubleValue(value);
    }

    @Override
    public final boolean isCurrent(final Object backup)
    {
        // Exact comparison: values that differ only in the last bit count as changed, and a NaN is
        // never current, since NaN != NaN.
        if (value == ((DoubleValue) backup).value)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void apply(final Object backup)
    {
        ((DoubleValue) backup).value = value;
    }

    @Override
    public final void restore(final Object backup)
    {
        value = ((DoubleValue) backup).value;
    }

    @Override
    public final void update(final Observable observable, final Object object)
    {
        // Updates from any other Observable are ignored, and the notification argument is not
        // used.
        if (observable instanceof ModelListener)
        {
            value = ((ModelListener) observable).value;
        }
    }

    @Override
    public final ValueAccessor snapshot()
    {
        return new DoubleValue();
    }

    @Override
    public final Copyable copy()
    {
        final DoubleValue dest = new DoubleValue();
        dest.copyFrom(this);
        return dest;
    }

    @Override
    public final void afterRestore()
    {}
}
