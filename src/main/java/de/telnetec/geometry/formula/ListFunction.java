package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * A list written in the script text, "[a, b, c]" or "(a, b)": evaluates to the list of the
 * values of its children.
 */
public class ListFunction extends FormulaNode {

    public ListFunction(CindyScriptCompiler compiler) {
        super(compiler);
        setName("list");
    }

    @Override
    public MathValue execute() {
        ValueList result = new ValueList();
        for (Formula a : args) {
            result.add(a.execute());
        }
        return result;
    }

    @Override
    public String toFormulaString() {
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < args.length; i++) {
            if (i != 0) sb.append(",");
            sb.append(args[i].toFormulaString());
        }
        return sb.append("]").toString();
    }
}
