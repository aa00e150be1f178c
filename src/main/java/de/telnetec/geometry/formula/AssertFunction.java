/*
 * Script function assert(condition, message). When the condition is a false Bool, the message is
 * evaluated, formatted with the document observers, printed with a "WARNING: " prefix and
 * returned. Every other outcome reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names="assert", arity=2)
public class AssertFunction extends FormulaNode {

    public AssertFunction(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec2();
    }

    @Override
    public final MathValue execute() {
        MathValue arg1 = args[0].execute();
        if (arg1.getType() == BOOL) {
            Bool v = (Bool)arg1;
            if (!v.value) {
                // The message is evaluated only on this branch, so its side effects happen only
                // when the assertion fails.
                MathValue msg= args[1].execute();
                compiler.getSettings().printText("WARNING: "+msg.format(compiler.getDocument().observers));
                return msg;
            } else {
                reportTypeMismatch();
                return Placeholder.INSTANCE;
            }
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }

    }

}
