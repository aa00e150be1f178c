/*
 * Two-argument plot: if either argument is missing it returns the placeholder. A variable
 * reference given as the second argument becomes the plot variable; anything else falls back to
 * the search in PlotFunction.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "plot", arity = 2)
public class PlotFunction2 extends PlotFunction {
    public PlotFunction2(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    protected final VariableRef findVariable() {
        if (args[1] instanceof VariableRef) {
            return (VariableRef) args[1];
        } else {
            return super.findVariable();
        }
    }

    @Override
    public final MathValue execute() {
        if (!args[0].isMissing() && !args[1].isMissing()) {
            return super.execute();
        } else {
            return Placeholder.INSTANCE;
        }
    }
}
