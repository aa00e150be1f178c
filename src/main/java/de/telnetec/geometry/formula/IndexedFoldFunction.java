package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;

/**
 * Three-argument fold (sum(list, v, expr), ...): the expression is evaluated with the variable
 * given as second argument bound to each element in turn, and the results are folded.
 */
public abstract class IndexedFoldFunction extends FoldFunction {

    protected IndexedFoldFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public MathValue execute() {
        if (!(args[1] instanceof VariableRef)) {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
        return super.execute();
    }

    @Override
    void bind() {
        ((VariableRef) args[1]).pushDefault();
    }

    @Override
    void unbind() {
        ((VariableRef) args[1]).popValue();
    }

    @Override
    void assign(MathValue e) {
        ((VariableRef) args[1]).assign(e);
    }

    @Override
    MathValue term(MathValue e) {
        return evaluateArg(args[2]);
    }

    @Override
    public ArrayList<VariableRef> collectVarsWith(ArrayList<VariableRef> a, ArrayList<Formula> block) {
        super.collectVarsWith(a, block);
        if (args[1] instanceof VariableRef) {
            a.remove((VariableRef) args[1]);
        }
        return a;
    }
}
