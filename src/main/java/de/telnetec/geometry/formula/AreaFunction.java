/*
 * Script function area over three points. Each argument must be a list that passes isPoint,
 * otherwise a type mismatch is reported. The points are loaded into vectors and passed through
 * normalizeZ, and half their triple product is returned as a Complex. The sign therefore follows
 * vertex order: swapping two points flips it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names="area", arity=3)
public class AreaFunction extends FormulaNode {

    public AreaFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    /**
     * Scratch vectors shared by every call; each execute overwrites all three before using them,
     * so no vertex carries over from a previous call.
     */
    private Vec vertexA = new Vec(0.0, 0.0, 0.0), vertexB = new Vec(0.0, 0.0, 0.0), vertexC = new Vec(0.0, 0.0, 0.0);

    @Override
    public final MathValue execute() {
        MathValue firstArg = evaluateArg(args[0]);
        MathValue secondArg  = evaluateArg(args[1]);
        MathValue thirdArg  = evaluateArg(args[2]);
        
        if (firstArg.getType() != LIST || secondArg.getType() != LIST || thirdArg.getType() != LIST || !((ValueList)firstArg).isPoint() || !((ValueList)secondArg).isPoint() || !((ValueList)thirdArg).isPoint()) {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }

        Complex result = new Complex();
        vertexA.setFromValueList((ValueList)firstArg).normalizeZ();
        vertexB.setFromValueList((ValueList)secondArg).normalizeZ();
        vertexC.setFromValueList((ValueList)thirdArg).normalizeZ();
        result.setTripleProduct(vertexA,vertexB,vertexC).divideByReal(2.0);
        return result;
    }

}
