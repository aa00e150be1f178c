/*
 * Assignment operator =: evaluates the right side, stores the result through whichever writable
 * node is on the left, and returns that value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptOperator(name="=", precedence=400)
public class AssignOperator extends FormulaNode {

    private MathValue value;

    public AssignOperator(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        // If either side is missing, the operator returns before the right side is evaluated, so
        // nothing is assigned.
        if (args[0].isMissing() || args[1].isMissing()) return Placeholder.INSTANCE;
        value = args[1].execute();
        // The value is stored only when the left side is a variable reference, point property,
        // indexed access or AssignOperator3 node; with any other left side it is computed and
        // returned but not stored.
        if (args[0] instanceof VariableRef) {
            ((VariableRef)args[0]).assign(value);
        } else if (args[0] instanceof PointPropertyFunction) {
           ((PointPropertyFunction)args[0]).setValue(value);
        } else if (args[0] instanceof IndexAccess) {
           ((IndexAccess)args[0]).assign(value);
        } else if (args[0] instanceof AssignOperator3) {
           ((AssignOperator3)args[0]).setValue(value);
        }
        
        return value != null ? value : Placeholder.INSTANCE;
    }

}
