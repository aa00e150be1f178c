/*
 * A script value holding an AWT Shape that is also its own formula node: execute, self and
 * copyAsComplex all return this same instance, and its type code is 19. It is neither special nor
 * numeric, formats and labels as SHAPE, and isEqualTo returns false for every argument, including
 * itself.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.math.MathValue;

import java.awt.Shape;

public final class ShapeValue extends FormulaNode implements MathValue {

    Shape shape=null;
    public ShapeValue(CindyScriptCompiler compiler) {
        super(compiler);
    }
    @Override
    public final int getType() {
        return 19;
    }
    @Override
    public final boolean isSpecial() {
        return false;
    }
    @Override
    public final boolean isNumeric() {
        return false;
    }
    @Override
    public final boolean isEqualTo(MathValue midi) {
        return false;
    }
    @Override
    public final String format(ExpressionFormatter f) {
        return "SHAPE";
    }
    @Override
    public final String getLabel() {
        return "SHAPE";
    }
    @Override
    public final MathValue self() {
        return this;
    }
    @Override
    public final MathValue execute() {
        return this;
    }
    @Override
    public final String simpleName() {
        return "Shape";
    }
    @Override
    public final MathValue copyAsComplex() {
        return this;
    }
    @Override
    public final String toFormulaString() {
        return "";
    }
}
