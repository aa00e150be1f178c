/*
 * Postfix degree operator of the script language: it evaluates its left operand and, when that
 * gives a complex number, returns a new complex value converted to radians; every other case gives
 * the placeholder value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptOperator(name = "\u00b0", precedence = 25)
public class DegreeOperator extends FormulaNode {

    public DegreeOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        // Postfix use only: converts the left operand from degrees to radians.
        if (this.args[1].isMissing() && !this.args[0].isMissing()) {
            MathValue result = this.evaluateArg(this.args[0]);
            if (result.getType() == COMPLEX) {
                Complex complex = new Complex();
                // 0.017453292519943295 is pi/180, so 30 becomes about 0.5236.
                complex.assign((Complex) result).scale(0.017453292519943295);
                complex.setExact(3);
                return complex;
            }
            return Placeholder.INSTANCE;
        }
        return Placeholder.INSTANCE;
    }
}
