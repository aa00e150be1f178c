/*
 * Implements the two-argument form of the script function "map". Both arguments are evaluated. If
 * each is a list that reports itself as a point, the two vectors go to MatrixFactory.create, and
 * the ComplexMatrix3 it builds is returned as a script matrix. Any other input reports a type
 * mismatch and yields the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "map", arity = 2)
public class MapPoints2Function extends FormulaNode {
    public MapPoints2Function(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue arg1 = evaluateArg(args[0]);
        MathValue arg2 = evaluateArg(args[1]);

        Vec v1 = new Vec(0, 0, 0);
        Vec v2 = new Vec(0, 0, 0);

        // Both checks must hold before the casts below, since casting a non-list value to
        // ValueList would throw.
        if (arg1.getType() == LIST && arg2.getType() == LIST) {
            if (((ValueList) arg1).isPoint() && ((ValueList) arg2).isPoint()) {
                v1.assign(((ValueList) arg1).toVec());
                v2.assign(((ValueList) arg2).toVec());
                ComplexMatrix3 m = MatrixFactory.create(v1, v2);
                return m.toFormulaMatrix();
            }
        }
        // handle error in macros
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}
