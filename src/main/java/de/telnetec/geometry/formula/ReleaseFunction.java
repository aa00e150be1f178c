/*
 * Script function release: pops the saved value of every argument that is a variable and returns
 * the last argument's value, read before the pop, when that argument is a variable; otherwise it
 * returns the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "release")
public class ReleaseFunction extends FormulaNode {
    public ReleaseFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue mathValue = Placeholder.INSTANCE;
        Formula p = this.args[this.args.length - 1];
        if (p instanceof VariableRef) {
            mathValue = p.execute();
        }
        int n = 0;
        while (n < this.args.length) {
            p = this.args[n];
            if (p.getType() == VAR) {
                VariableRef variableRef;
                variableRef = (VariableRef) p;
                variableRef.popValue();
            }
            ++n;
        }
        return mathValue;
    }

    @Override
    public final String toFormulaString() {
        // The printed form is a fixed dotted string, not the arguments.
        return ".....";
    }
}
