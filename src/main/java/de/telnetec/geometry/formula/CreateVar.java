/*
 * Script function createvar(x) calls pushDefault on its argument when that argument is written as
 * a variable reference. It always returns a placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "createvar", arity = 1)
public class CreateVar extends FormulaNode {
    
    public CreateVar(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {

        if (args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }

        // type 8 is a variable reference
        if (args[0].getType() == VAR) {
            VariableRef va = (VariableRef) args[0];
            va.pushDefault();
        }
        return Placeholder.INSTANCE;

    }

    @Override
    public final String toFormulaString() {
        // The formula text is the fixed string "....." and does not include the argument.
        return ".....";
    }
    
}
