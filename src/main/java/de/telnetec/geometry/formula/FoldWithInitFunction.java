package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.ArrayList;

/**
 * Two-argument fold (sum(list, expr), max(list, expr), ...): the expression is evaluated with "#"
 * bound to each element in turn, and the results are folded.
 */
public abstract class FoldWithInitFunction extends FoldFunction {

    protected FoldWithInitFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    void bind() {
        compiler.symbolTable.variable.pushDefault();
    }

    @Override
    void unbind() {
        compiler.symbolTable.variable.popValue();
    }

    @Override
    void assign(MathValue e) {
        compiler.symbolTable.variable.assign(e);
    }

    @Override
    MathValue term(MathValue e) {
        return evaluateArg(args[1]);
    }

    @Override
    public ArrayList<VariableRef> collectVarsWith(ArrayList<VariableRef> a, ArrayList<Formula> block) {
        super.collectVarsWith(a, block);
        a.remove(compiler.symbolTable.variable);
        return a;
    }
}
