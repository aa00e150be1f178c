/*
 * Script function block: wraps its argument, without evaluating it, as the body of a new
 * UserFunction and returns that function.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import java.util.ArrayList;

@CindyScriptFunction(names="block", arity=1)
public class BlockFunction extends FormulaNode {

    private MathValue body;

    public BlockFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        if (args[0].isMissing()) return Placeholder.INSTANCE;

        body=args[0];
        
        UserFunction f=new UserFunction(compiler);
        f.setBody((Formula) body);
        // Each variable that collectVarsWith finds in the body is bound to the value it evaluates
        // to at the moment block runs.
        ArrayList vars=new ArrayList();
        ((Formula)body).collectVarsWith(vars, null);
        for (VariableRef v : (ArrayList<VariableRef>)vars) {
            f.addAssignment(v, v.execute());
        }

        return f;
    }

    @Override
    public final String toFormulaString() {
        // Formula text shows a fixed dotted placeholder instead of the body.
        return ".....";
    }
}
