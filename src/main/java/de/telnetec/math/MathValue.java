package de.telnetec.math;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.formula.ValueList;

public interface MathValue extends Drawable
{
    default boolean isNumeric() {
        return getType() == COMPLEX;
    }

    default boolean isVector() {
        return false;
    }

    default boolean isLessThan(MathValue var) {
        return false;
    }

    /**
     * @return the string representation of this value
     */
    default String toValueString() {
        return toString();
    }

    /** Formats the value with the given formatter.
     * @param f
     * @return the formatted value
     */
    default String format(final ExpressionFormatter f) {
        return formatUsing(f);
    }

    /** Decomposes this value into a list of values.
     * @return The decomposition.
     */
    default ValueList toList() {
        return asList();
    }

    /**
     * Bool and Vec2 return themselves.
     */
    default MathValue asValue() {
        return this;
    }


    /** A copy of this value.
     * @return The copy
     */
    default MathValue copyValue() {
        return copy();
    }


    /**
     * @return true if this value is a placeholder.
     */
    default boolean isMissing() {
        return false;
    }


    /** Unpacks this value to a vector.
     * @param srcPoint
     */
    default void toVec(final Vec srcPoint) {
        fillVec(srcPoint);
    }

    /** The truth value of this value.
     * @return true when this value is not zero or false
     */
    default boolean asBoolean() {
        return isNonZero();
    }

    default String toTex() {
        return toLatex();
    }

    /**
     * May differ from asBoolean: Vec2 always returns false here but true from asBoolean when any
     * component is non-zero.
     */
    default boolean isTrue() {
        return false;
    }

    default double asDouble() {
        return getReal();
    }
}
