/*
 * Implements the one-argument not function. A missing argument yields the placeholder, a
 * non-boolean reports a type mismatch and yields the placeholder, and a boolean is returned
 * negated in a fresh Bool.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = { "not" }, arity = 1)
public class NotFunction extends FormulaNode {

    public NotFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        if (args[0].isMissing())
            return Placeholder.INSTANCE;

        MathValue a0;
        // type 1: boolean
        if ((a0 = evaluateArg(args[0])).getType() == BOOL) {
            Bool r = new Bool();
            r.value = !((Bool) a0).value;
            return r;
        }

		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
}
