/*
 * Implements "trigger": the second argument runs only on a rising edge of the boolean first
 * argument, meaning it is true now but was false on the previous call. The per-node flag previous
 * starts true, so a condition that is already true on the first call does not fire. An abort
 * clears the flag.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = "trigger", arity = 2)
public class TriggerFunction extends FormulaNode {
    public TriggerFunction(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec2();
        previous = true;
    }

    private boolean previous;

    @Override
    public final MathValue execute() {
        if (isAborted()) {
            previous = false;
            return Placeholder.INSTANCE;
        }

        MathValue e = args[0].execute();

        if (e.getType() == BOOL) {

            boolean cond = ((Bool) e).value;
            MathValue r;

            if (cond && !previous) {
                r = args[1].execute();
            } else {
                r = Placeholder.INSTANCE;
            }

            // Updated only for boolean conditions, so a non-boolean value leaves the edge state as
            // it was.
            previous = cond;
            return r;
        }

        // handle errors in macros
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}
