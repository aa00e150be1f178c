package de.telnetec.math;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.formula.ValueList;

public interface MathValue extends Drawable
{
    boolean isNumeric();

    boolean isVector();

    boolean isLessThan(MathValue var);

    /**
     * @return the string representation of this value
     */
    String toValueString();

    /** Formats the value with the given formatter.
     * @param f
     * @return the formatted value
     */
    String format(final ExpressionFormatter f);

    /** Decomposes this value into a list of values.
     * @return The decomposition.
     */
    ValueList toList();

    /**
     * Bool and Vec2 return themselves.
     */
    MathValue asValue();


    /** A copy of this value.
     * @return The copy
     */
    MathValue copyValue();


    /**
     * @return true if this value is a placeholder.
     */
    boolean isPlaceholder();


    /** Unpacks this value to a vector.
     * @param srcPoint
     */
    void toVec(final Vec srcPoint);

    /** The truth value of this value.
     * @return true when this value is not zero or false
     */
    boolean asBoolean();

    String toTex();

    /**
     * May differ from asBoolean: Vec2 always returns false here but true from asBoolean when any
     * component is non-zero.
     */
    boolean isTrue();

    double asDouble();
}
