/*
 * Template for binary operators on booleans. Both operands are evaluated, left then right, before
 * any type check, so nothing short-circuits. When both are Bool, the subclass's apply sets the
 * value of a fresh Bool; otherwise a type mismatch is reported.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

public abstract class BooleanBinaryOperator extends FormulaNode {

    protected BooleanBinaryOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    abstract boolean apply(Bool arg1, Bool arg2);

    @Override
    public final MathValue execute() {
        MathValue arg1 = args[0].execute();
        MathValue arg2 = args[1].execute();
        if (arg1.getType() == BOOL && arg2.getType() == BOOL) {
            Bool result = new Bool();
            result.value = apply((Bool) arg1, (Bool) arg2);
            return result;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }

}
