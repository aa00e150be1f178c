/*
 * Script function removevar: pops the saved value of a single variable argument and returns the
 * value it had just before the pop; any other argument gives the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "removevar", arity = 1)
public class RemoveVarFunction extends FormulaNode {

    public RemoveVarFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        if (this.args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        if (this.args[0].getType() == VAR) {
            // Evaluated before popping, so the value being released is the one returned.
            MathValue mathValue = this.args[0].execute();
            VariableRef variableRef = (VariableRef) this.args[0];
            variableRef.popValue();
            return mathValue;
        }
        return Placeholder.INSTANCE;
    }

    @Override
    public final String toFormulaString() {
        return ".....";
    }
}
