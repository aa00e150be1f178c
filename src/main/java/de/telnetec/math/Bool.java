/*
 * Mutable boolean that takes part both in formula values and in the snapshot and restore protocol
 * of ValueAccessor. Its text forms are always "true" or "false", numeric reads give 1 or 0, and
 * ordering against another Bool puts false before true. Backups are separate Bool objects:
 * snapshot makes an empty one, apply writes this value into it, restore reads it back, and
 * isCurrent compares the two.
 */
package de.telnetec.math;

import app.ui.ValueAccessor;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.formula.ValueComparisons;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.proguard.Load;

@Load
public class Bool implements ValueAccessor, Copyable, MathValue
{
    public boolean value;

    @Override
    public final String format(final ExpressionFormatter f)
    {
        return toValueString();
    }

    @Override
    public final ValueList toList()
    {
        // The list holds this object itself, so later changes to value show through it.
        final ValueList vec = new ValueList();
        vec.add(this);
        return vec;
    }

    @Override
    public final boolean isLessThan(final MathValue v)
    {
        // Non-Bool operands go to ValueComparisons.lessThan; between two Bools only false < true
        // holds, and equal values compare false both ways.
        if (v.getType() != BOOL)
        {
            return ValueComparisons.lessThan(this, v);
        }

        if (value == false && ((Bool) v).value == true)
        {
            return true;
        }
        return false;
    }

    /**
     * Reports itself as non-numeric even though asDouble yields 1 or 0.
     */
    @Override
    public final boolean isNumeric()
    {
        return false;
    }

    @Override
    public final boolean isVector()
    {
        return false;
    }

    @Override
    public final int getType()
    {
        return BOOL;
    }

    public Bool()
    {
        value = false;
    }

    public Bool(final Bool src)
    {
        value = src.value;
    }

    public Bool(final boolean b)
    {
        value = b;
    }

    @Override
    public final void copyFrom(final Copyable src)
    {
        // Any Copyable that is not a Bool throws ClassCastException here, as do the backup methods
        // below.
        value = ((Bool) src).value;
    }

    @Override
    public Object clone()
    {
        return new Bool(value);
    }

    @Override
    public final boolean isCurrent(final Object backup)
    {
        if (value == ((Bool) backup).value)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void apply(final Object backup)
    {
        ((Bool) backup).value = value;
    }

    @Override
    public final void restore(final Object backup)
    {
        value = ((Bool) backup).value;
    }

    @Override
    public final ValueAccessor snapshot()
    {
        // Returns a fresh holder set to false, not a copy; it matches this value only once apply
        // has written into it.
        return new Bool();
    }

    @Override
    public final Bool copy()
    {
        final Bool clone = new Bool();
        clone.copyFrom(this);
        return clone;
    }

    @Override
    public String toString()
    {
        if (value)
        {
            return "true";
        }
        return "false";
    }

    @Override
    public final String toValueString()
    {
        if (value)
        {
            return "true";
        }
        return "false";
    }

    @Override
    public final MathValue copyValue()
    {
        return copy();
    }

    @Override
    public final boolean isMissing()
    {
        return false;
    }

    @Override
    public final MathValue asValue()
    {
        return this;
    }

    @Override
    public final void toVec(final Vec srcPoint)
    {
        // not implemented
    }

    @Override
    public final boolean asBoolean()
    {
        return value;
    }

    @Override
    public final boolean isNonZero()
    {
        return value;
    }

    @Override
    public final String toTex()
    {
        if (value)
        {
            return "true";
        }
        return "false";
    }

    @Override
    public final boolean isTrue()
    {
        return value;
    }

    @Override
    public final double asDouble()
    {
        if (value == true)
        {
            return 1;
        }
        return 0;
    }

    @Override
    public final void afterRestore()
    {}
}
