/*
 * Script function det: evaluates all three arguments, converts each list to a Vec and returns the
 * complex value that Complex.setTripleProduct computes from the three vectors.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "det", arity = 3)
public class DeterminantFunction extends FormulaNode {

    public DeterminantFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue mathValue = this.evaluateArg(this.args[0]);
        MathValue mathValue2 = this.evaluateArg(this.args[1]);
        MathValue mathValue3 = this.evaluateArg(this.args[2]);
        if (mathValue.getType() == LIST && mathValue2.getType() == LIST && mathValue3.getType() == LIST) {
            Vec v = ((ValueList) mathValue).toVec();
            Vec v2 = ((ValueList) mathValue2).toVec();
            Vec v3 = ((ValueList) mathValue3).toVec();
            // toVec can give null for a list it cannot convert; that case returns the placeholder
            // without reporting a type mismatch.
            if (v != null && v2 != null && v3 != null) {
                Complex complex = new Complex();
                complex.setTripleProduct(v, v2, v3);
                return complex;
            }
            return Placeholder.INSTANCE;
        }
        // Reached when any argument is not a list, even if the others are lists.
        this.reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}
