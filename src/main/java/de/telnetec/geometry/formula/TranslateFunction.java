/*
 * Implements "translate" for a two-component vector. It fills a forward and an inverse
 * ComplexMatrix3 from the vector's real and imaginary parts, with the signs flipped between the
 * two. Both matrices go to the compiler's draw buffer through addDashedLine, and the vector itself
 * is returned.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = "translate", arity = 1)
public class TranslateFunction extends FormulaNode {
    public TranslateFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Both matrices are instance fields that every call overwrites with setFields, rather than
     * creating new ones.
     */
    private ComplexMatrix3 forwardMatrix = new ComplexMatrix3();
    private ComplexMatrix3 inverseMatrix = new ComplexMatrix3();


    @Override
    public final MathValue execute() {
        if (args[0].isMissing())
            return Placeholder.INSTANCE;
        MathValue arg1 = evaluateArg(args[0]);
        if (!(arg1.getType() == LIST && ((ValueList) arg1).isVec2())) {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
        Vec2 trans = ((ValueList) arg1).toVec2();
        forwardMatrix.setFields(1,0,0,0, trans.re1,trans.im1,0,0, 1,0,-trans.re2,-trans.im2, 0,0,0,0, 1,0);
        // This matches forwardMatrix, but with every translation entry negated.
        inverseMatrix.setFields(1,0,0,0, -trans.re1,-trans.im1,0,0, 1,0,trans.re2,trans.im2, 0,0,0,0, 1,0);
        compiler.getDrawBuffer().addDashedLine(forwardMatrix, inverseMatrix);        
        return trans;
    }
}
