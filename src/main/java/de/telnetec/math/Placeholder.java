/*
 * Singleton Formula that stands for a missing value; evaluating it yields itself, and it prints as
 * "___" or, in formula text, as "_?_".
 */
package de.telnetec.math;

import de.telnetec.geometry.formula.Formula;
import de.telnetec.geometry.formula.ValueList;

public final class Placeholder extends Formula
{
    public final static Placeholder INSTANCE = new Placeholder();

    private final static ValueList EMPTY_LIST = new ValueList();

    private Placeholder()
    {
        super(null);
    }

    @Override
    public final MathValue execute()
    {
        return this;
    }

    @Override
    public final boolean isLessThan(final MathValue newValue)
    {
        // Reports less than any value, so comparisons through isLessThan place it first.
        return true;
    }

    @Override
    public final boolean isNumeric()
    {
        return false;
    }

    @Override
    public final int getType()
    {
        // isMissing, not getType, is what identifies a placeholder.
        return 0;
    };

    @Override
    public final boolean isMissing()
    {
        return true;
    }

    @Override
    public final String toString()
    {
        return "___";
    }

    @Override
    public final String toValueString()
    {
        return "___";
    }

    @Override
    public final String toFormulaString()
    {
        return "_?_";
    }

    @Override
    public final ValueList toList()
    {
        // The same empty list object is returned on every call, so callers must not add to it.
        return EMPTY_LIST;
    }
}
