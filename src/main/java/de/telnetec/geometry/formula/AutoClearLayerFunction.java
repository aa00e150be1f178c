/*
 * Script function autoclearlayer(index, flag). It passes the real part of the complex index,
 * truncated toward zero by the int cast (2.9 gives 2, -0.7 gives 0), and the flag's non-zero test
 * to the compiler's setLayerEnabled, then returns the index. Other argument types report a type
 * mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="autoclearlayer", arity=2)
public class AutoClearLayerFunction extends FormulaNode {

    public AutoClearLayerFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    
    @Override
    public final MathValue execute() {
        MathValue index = args[0].execute();
        MathValue off = args[1].execute();

        if (index.getType() == COMPLEX && off.getType() == BOOL) {
            boolean offBool = off.isNonZero();
            Complex r = (Complex)index;
            compiler.setLayerEnabled((int)r.re, offBool);
            return r;
        } else {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }

    }

}
