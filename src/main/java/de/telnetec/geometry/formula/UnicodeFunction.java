/*
 * Implements "unicode". A string argument is parsed as an integer in a base, 16 unless the named
 * argument "base" sets another, and the single character with that code point is returned. For
 * example, "41" in base 16 is 65, which gives "A".
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "unicode", arity = 1)
public class UnicodeFunction extends FormulaNode {
    public UnicodeFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private int base = 16;

    @Override
    public final MathValue execute() {
        MathValue arg = args[0].execute();

        if (arg.getType() == 13) {
            // Reset on every call, so a base from an earlier call does not carry over.
            base = 16;
            for (int i = 0; i < getNamedArgs().size(); i++) {
                NamedArgument a = getNamedArgs().get(i);
                String an = a.argName;
                MathValue av = a.args[0].execute();
                if (an.equals("base") && av.getType() == COMPLEX)
                    base = (int) ((Complex) av).re;
            }

            String input = ((StringValue) arg).value;
            String cp;
            try {
                int[] value = new int[]{Integer.parseInt(input, base)};
                cp = new String(value, 0, 1);
            } catch (Exception e) {
                cp = "";
            }
            StringValue result = newStringValue();
            result.value = cp;
            return result;

        }

        // handle errors in macros
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}
