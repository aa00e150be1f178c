/*
 * Holds a single PointSetAlgorithm reference so that it can be backed up and restored through
 * ValueAccessor.
 */
package de.telnetec.math;

import app.ui.ValueAccessor;

import de.telnetec.algorithms.PointSetAlgorithm;

import java.io.Serializable;

public final class ParamHolder implements ValueAccessor, Copyable, Serializable
{
    public PointSetAlgorithm param;

    @Override
    public final void copyFrom(final Copyable src)
    {
        // Copies only the reference, so copies, clones and backups all share the same algorithm
        // object.
        param = ((ParamHolder) src).param;
    }

    @Override
    public final Object clone()
    {
        final ParamHolder newValue = new ParamHolder();
        newValue.copyFrom(this);
        return newValue;
    }

    @Override
    public final boolean isCurrent(final Object backup)
    {
        // Identity comparison: an equal but separate algorithm object counts as changed.
        if (param == ((ParamHolder) backup).param)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void apply(final Object backup)
    {
        ((ParamHolder) backup).copyFrom(this);
    }

    @Override
    public final void restore(final Object backup)
    {
        copyFrom((ParamHolder) backup);
    }

    @Override
    public final ValueAccessor snapshot()
    {
        // The empty holder has a null param until apply copies the reference into it.
        return new ParamHolder();
    }

    @Override
    public final Copyable copy()
    {
        final ParamHolder dest = new ParamHolder();
        dest.copyFrom(this);
        return dest;
    }

    @Override
    public final void afterRestore()
    {}
}
