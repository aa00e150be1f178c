/*
 * Mutable int holder with value-based equality that serves as a ValueAccessor backup slot and as
 * an Observer of an IntSetting. snapshot creates a zeroed slot that apply fills and restore reads
 * back, and isCurrent compares the two values.
 */
package de.telnetec.math;

import app.ui.ValueAccessor;

import de.telnetec.toolkit.IntSetting;

import java.io.Serializable;
import java.util.Observable;
import java.util.Observer;

public final class IntValue implements ValueAccessor, Copyable, Serializable, Observer
{
    public int value;

    @Override
    public final int hashCode()
    {
        // The hash is the value itself, so changing value while an IntValue is a key in a
        // hash-based collection leaves it under a stale hash.
        return value;
    }

    public IntValue()
    {
        value = 0;
    }

    public IntValue(final int newValue)
    {
        value = newValue;
    }

    @Override
    public final void copyFrom(final Copyable src)
    {
        value = ((IntValue) src).value;
    }

    @Override
    public final boolean equals(final Object object)
    {
        // Only another IntValue can be equal; null or any other type returns false.
        if (object instanceof IntValue)
        {
            if (value == ((IntValue) object).value)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final Object clone()
    {
        return new IntValue(value);
    }

    @Override
    public final boolean isCurrent(final Object backup)
    {
        if (value == ((IntValue) backup).value)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void apply(final Object backup)
    {
        ((IntValue) backup).value = value;
    }

    @Override
    public final void restore(final Object backup)
    {
        value = ((IntValue) backup).value;
    }

    @Override
    public final void update(final Observable observable, final Object object)
    {
        // Only an IntSetting source copies its value in; other observables are ignored.
        if (observable instanceof IntSetting)
        {
            value = ((IntSetting) observable).value;
        }
    }

    @Override
    public final ValueAccessor snapshot()
    {
        return new IntValue();
    }

    @Override
    public final Copyable copy()
    {
        final IntValue dest = new IntValue();
        dest.copyFrom(this);
        return dest;
    }

    @Override
    public final String toString()
    {
        return value + "";
    }

    @Override
    public final void afterRestore()
    {}
}
