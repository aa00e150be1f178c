/*
 * Pair of complex numbers (re1 + i*im1, re2 + i*im2) that serves as a vector formula value and as
 * a ValueAccessor backup slot. The kind field travels with the four parts: copyFrom, clone and
 * isCurrent include it, set and setRe reset it to 0, and setZero sets it to 1. Several conversions
 * ignore the parts altogether: isTrue is false, asDouble is 0 and isLessThan is false for every
 * input.
 */
package de.telnetec.math;

import app.ui.ValueAccessor;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Inspectable;
import de.telnetec.proguard.Load;

@Load
public final class Vec2 implements ValueAccessor, Inspectable, Copyable, MathValue, Drawable
{
    public double re1;

    public double im1;

    public double re2;

    public double im2;

    public int kind;

    static
    {
        new Vec2(1, 0);
        new Vec2(0, 1);
        new Vec2(1, 1);
        new Vec2();
    }

    public final static Vec ZERO_VEC = new Vec(0, 0, 0);

    public static final Complex SCRATCH1 = new Complex();

    public static final Complex SCRATCH2 = new Complex();

    public static final Complex SCRATCH3 = new Complex();

    public static final Complex SCRATCH4 = new Complex();

    @Override
    public final String format(final ExpressionFormatter f)
    {
        return toValueString();
    }

    @Override
    public final MathValue asValue()
    {
        return this;
    }

    @Override
    public final void toVec(final Vec srcPoint)
    {
        // Passes the two complex entries followed by the fixed values 1 and 0.
        srcPoint.setComponents(re1, im1, re2, im2, 1, 0);
    }

    public Vec2()
    {}

    @Override
    public final String toTex()
    {
        final StringBuilder builder = new StringBuilder();
        // Each complex entry becomes one row of a parray environment, with a LaTeX row break
        // between them.
        builder.append("\\begin{parray}");
        builder.append(Complex.formatPlainParts(re1, im1));
        builder.append("\\\\");
        builder.append(Complex.formatPlainParts(re2, im2));
        builder.append("\\end{parray}");
        return builder.toString();
    }

    @Override
    public final boolean isTrue()
    {
        return false;
    }

    @Override
    public final double asDouble()
    {
        return 0;
    }

    @Override
    public final boolean asBoolean()
    {
        // Returns false only when all four parts are zero; kind is ignored, and -0.0 counts as
        // zero.
        if (re1 == 0 && re2 == 0 && im1 == 0 && im2 == 0)
        {
            return false;
        }
        return true;
    }

    @Override
    public final ValueList toList()
    {
        final ValueList vec = new ValueList();
        // Builds new Complex objects, so editing the list does not change this vector.
        final Complex r1 = new Complex(re1, im1);
        final Complex r2 = new Complex(re2, im2);
        vec.add(r1);
        vec.add(r2);
        return vec;
    }

    @Override
    public final boolean isLessThan(final MathValue v)
    {
        return false;
    }

    @Override
    public final int getType()
    {
        // Placeholder returns the same id, so getType alone does not tell the two apart.
        return 0;
    }

    @Override
    public final boolean isNumeric()
    {
        return false;
    }

    @Override
    public final boolean isVector()
    {
        return true;
    }

    /**
     * The imaginary parts keep their default of 0, so new Vec2(1, 2) is [1+0i, 2+0i] with kind 0.
     */
    public Vec2(final double re1,
            final double re2)
    {
        this.re1 = re1;
        this.re2 = re2;
        kind = 0;
    }

    private Vec2(final Vec2 src)
    {
        re1 = src.re1;
        re2 = src.re2;
        im1 = src.im1;
        im2 = src.im2;
        kind = src.kind;
    }

    @Override
    public final void copyFrom(final Copyable dest)
    {
        copyFrom((Vec2) dest);
    }

    public final Vec2 copyFrom(final Vec2 src)
    {
        this.re1 = src.re1;
        this.re2 = src.re2;
        this.im1 = src.im1;
        this.im2 = src.im2;
        this.kind = src.kind;
        return this;
    }

    @Override
    public final Object clone()
    {
        return new Vec2(this);
    }

    @Override
    public final boolean isCurrent(final Object backup)
    {
        final Vec2 backupVec = (Vec2) backup;
        // kind is compared as well, so a new Vec2() and a vector after setZero() hold equal parts
        // yet are not current with each other.
        if (re1 == backupVec.re1 && re2 == backupVec.re2 && im1 == backupVec.im1
                && im2 == backupVec.im2 && kind == backupVec.kind)
        {
            return true;
        }
        return false;
    }

    @Override
    public final void apply(final Object backup)
    {
        ((Vec2) backup).copyFrom(this);
    }

    @Override
    public final void restore(final Object backup)
    {
        copyFrom((Vec2) backup);
    }

    public final Vec2 setRe(final double re1,
            final double re2)
    {
        this.re1 = re1;
        // Clears both imaginary parts: setRe(3, 4) leaves [3+0i, 4+0i] whatever the previous state
        // was.
        this.im1 = 0;
        this.re2 = re2;
        this.im2 = 0;
        kind = 0;
        return this;
    }

    public final Vec2 set(final double re1,
            final double im1,
            final double re2,
            final double im2)
    {
        this.re1 = re1;
        this.re2 = re2;
        this.im1 = im1;
        this.im2 = im2;
        kind = 0;
        return this;
    }

    public final Vec2 setZero()
    {
        re1 = re2 = im1 = im2 = 0;
        kind = 1;
        return this;
    }

    @Override
    public final String toString()
    {
        // Uses raw doubles, so new Vec2(1, 2) gives "[1.0+i*0.0,2.0+i*0.0]"; toValueString uses
        // Complex formatting instead.
        return "[" + re1 + "+i*" + im1 + "," + re2 + "+i*" + im2 + "]";
    }

    @Override
    public final ValueAccessor snapshot()
    {
        // Returns a zeroed blank, not a copy; it matches this vector only after apply writes into
        // it.
        return new Vec2();
    }

    @Override
    public final Vec2 copy()
    {
        final Vec2 v = new Vec2();
        v.copyFrom(this);
        return v;
    }

    @Override
    public final String toValueString()
    {
        return "[" + Complex.toFormattedString(re1, im1) + ","
                + Complex.toFormattedString(re2, im2) + "]";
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
    public final void afterRestore()
    {}
}
