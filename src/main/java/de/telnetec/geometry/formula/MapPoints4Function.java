/*
 * Implements the four-argument form of "map". All four arguments are evaluated before any check is
 * made. Each one must be a list recognised as a point, and the points are passed to
 * MatrixFactory.create to build a ComplexMatrix3, which is returned as a script matrix. The first
 * check that fails reports a type mismatch and returns the placeholder, so no partial result is
 * ever produced.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "map", arity = 4)
public class MapPoints4Function extends FormulaNode {
    public MapPoints4Function(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue arg1 = evaluateArg(args[0]);
        MathValue arg2 = evaluateArg(args[1]);
        MathValue arg3 = evaluateArg(args[2]);
        MathValue arg4 = evaluateArg(args[3]);

        Vec v1 = new Vec(0, 0, 0);
        Vec v2 = new Vec(0, 0, 0);
        Vec v3 = new Vec(0, 0, 0);
        Vec v4 = new Vec(0, 0, 0);

        // The nested checks make sure every argument is a list before it is cast. Each else branch
        // is the same error path.
        if (arg1.getType() == LIST) {
            if (arg2.getType() == LIST) {
                if (arg3.getType() == LIST) {
                    if (arg4.getType() == LIST) {
                        if (((ValueList) arg1).isPoint() && ((ValueList) arg2).isPoint() && ((ValueList) arg3).isPoint() && ((ValueList) arg4).isPoint()) {
                            // The points are interleaved when stored: v1 to v4 take arguments 1,
                            // 3, 2, 4. For map(a, b, c, d) the factory therefore receives a, c, b,
                            // d. Keep this order if the arguments are rearranged.
                            v1.assign(((ValueList) arg1).toVec());
                            v2.assign(((ValueList) arg3).toVec());
                            v3.assign(((ValueList) arg2).toVec());
                            v4.assign(((ValueList) arg4).toVec());
                        } else { /* error */
                            reportTypeMismatch();
                            return Placeholder.INSTANCE;
                        }
                    } else { /* error */
                        reportTypeMismatch();
                        return Placeholder.INSTANCE;
                    }
                } else { /* error */
                    reportTypeMismatch();
                    return Placeholder.INSTANCE;
                }
            } else { /* error */
                reportTypeMismatch();
                return Placeholder.INSTANCE;
            }
        } else { /* error */
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }

        // Reached only when all four vectors were assigned, because every failing branch returns
        // early.
        ComplexMatrix3 m = MatrixFactory.create(v1, v2, v3, v4);
        return m.toFormulaMatrix();
    }
}
