/*
 * Implements the prefix ! operator at precedence 200 by negating a boolean right operand into a
 * fresh Bool.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptOperator(name = "!", precedence = 200)
public class NotOperator extends FormulaNode {

    public NotOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        // Only the prefix form is evaluated, so a present left operand gives the placeholder.
        if (!args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        if (args[1].isMissing())
            return Placeholder.INSTANCE;
        MathValue a1;
        // type 1: boolean
        if ((a1 = evaluateArg(args[1])).getType() == BOOL) {
            Bool r = new Bool();
            r.value = !((Bool) a1).value;
            return r;
        }

        // argument not of suitable type
        return Placeholder.INSTANCE;
    }
}
