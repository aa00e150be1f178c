package de.telnetec.math;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.geometry.formula.ValueList;

/**
 * Supertype of every script value (MathValue): the type code that callers switch on and the
 * conversions the script functions ask a value for. The value classes answer them under several
 * names; each default hands on to the next name of its group, so a value that implements any one
 * of them answers all the names before it, and the last of each group has a plain answer.
 */
public interface Drawable {

    /** Type codes returned by getType(). */
    int BOOL = 1;
    int COMPLEX = 2;
    int FORMULA_NODE = 6;
    int VAR = 8;
    int FUNCTION = 9;
    int LIST = 14;

    /**
     * 0 placeholder, 1 boolean, 2 number, 4 vector, 5 matrix, 6 formula node, 8 variable,
     * 9 function call, 10 formula, 11 element, 12 error, 13 string, 14 list, 15 object,
     * 16 simulation, 17 sound, 18 handle, 19 shape.
     */
    int getType();

    String toValueString();

    boolean isMissing();

    MathValue asValue();

    MathValue copyValue();

    // text: getLabel, toDisplayString, toPlainString, toText, toCindy, then toValueString

    default String getLabel() {
        return toDisplayString();
    }

    default String toDisplayString() {
        return toPlainString();
    }

    default String toPlainString() {
        return toText();
    }

    default String toText() {
        return toCindy();
    }

    default String toCindy() {
        return toValueString();
    }

    default String asString() {
        return toText();
    }

    default String getText() {
        return toText();
    }

    default String stringValue() {
        return toText();
    }

    default String textValue() {
        return toText();
    }

    // formatted text: format, formatUsing, asText, describe, toDisplayString(f), then toText

    default String formatUsing(ExpressionFormatter f) {
        return asText(f);
    }

    default String asText(ExpressionFormatter f) {
        return describe(f);
    }

    default String describe(ExpressionFormatter f) {
        return toDisplayString(f);
    }

    default String toDisplayString(ExpressionFormatter f) {
        return toText();
    }

    default String toLatex() {
        return toText();
    }

    // lists: toList, asList, listValue, toFormula, then an empty list

    default ValueList asList() {
        return listValue();
    }

    default ValueList listValue() {
        return toFormula();
    }

    default ValueList toFormula() {
        return new ValueList();
    }

    // the value itself and copies

    default MathValue copy() {
        return (MathValue) this;
    }

    default MathValue copyAsComplex() {
        return copyValue();
    }

    default MathValue copyAsGeometry() {
        return copyValue();
    }

    default MathValue self() {
        return asValue();
    }

    default MathValue asGeometric() {
        return asValue();
    }

    default MathValue asGeometry() {
        return asValue();
    }

    default MathValue getNone() {
        return asValue();
    }

    default MathValue toResult() {
        return (MathValue) this;
    }

    default Object toObject() {
        return this;
    }

    // numbers: asDouble, getReal, doubleValue, realValue, toDouble, then NaN

    default double getReal() {
        return doubleValue();
    }

    default double doubleValue() {
        return realValue();
    }

    default double realValue() {
        return toDouble();
    }

    default double toDouble() {
        return Double.NaN;
    }

    // truth: asBoolean, isNonZero, then false

    default boolean isNonZero() {
        return false;
    }

    default boolean isNonZeroApprox() {
        return isNonZero();
    }

    default boolean toBoolean() {
        return ((MathValue) this).asBoolean();
    }

    default boolean booleanValue() {
        return ((MathValue) this).asBoolean();
    }

    // vectors: copyTo, fillVec, applyVec, then unchanged

    default void copyTo(Vec v) {
        fillVec(v);
    }

    default void fillVec(Vec v) {
        applyVec(v);
    }

    default void applyVec(Vec v) {
    }

    default void onTransform(Vec v) {
    }

    // tests

    default boolean isEmpty() {
        return isMissing();
    }

    default boolean isUnset() {
        return isEmpty();
    }

    default boolean isDefined() {
        return !isMissing();
    }

    default boolean isNotEmpty() {
        return !isEmpty();
    }

    default boolean isSpecial() {
        return false;
    }

    default boolean isLazy() {
        return false;
    }

    default boolean isContainer() {
        return false;
    }

    default boolean isBoolean() {
        return getType() == BOOL;
    }

    default boolean isComplex() {
        return getType() == COMPLEX;
    }

    default boolean isNumber() {
        return getType() == COMPLEX;
    }

    default boolean isSingle() {
        return false;
    }

    default boolean isNull() {
        return false;
    }

    default boolean isError() {
        return getType() == 12;
    }

    default String getSuffix() {
        return "";
    }

    default boolean isSameAs(MathValue other) {
        return this == other;
    }

    default boolean isEqualTo(MathValue other) {
        return isSameAs(other);
    }

    default boolean isCurved() {
        return false;
    }

    default boolean isLine() {
        return false;
    }

    default boolean isInvalid() {
        return false;
    }

    default boolean isVisible() {
        return true;
    }

    default int getKind() {
        return 0;
    }

    default double getArea() {
        return 0;
    }
}
