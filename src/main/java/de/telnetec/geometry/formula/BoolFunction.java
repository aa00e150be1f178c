package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * Base of the one-argument tests (iseven, ispoint, ...): the argument is evaluated unchanged, so
 * elements stay elements, and the subclass sets the truth value of a fresh Bool.
 */
public abstract class BoolFunction extends FormulaNode {

    protected BoolFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    abstract void computeResult(Bool result, MathValue value);

    @Override
    public final MathValue execute() {
        MathValue v = args[0].execute();
        Bool result = new Bool(false);
        computeResult(result, v);
        return result;
    }
}
