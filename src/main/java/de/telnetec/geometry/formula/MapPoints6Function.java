/*
 * Implements the six-argument form of "map". All six arguments are evaluated first, and each must
 * be a list recognised as a point. The points are then reordered and passed to
 * MatrixFactory.create, and the resulting ComplexMatrix3 is returned as a script matrix. The first
 * failed check reports a type mismatch and returns the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "map", arity = 6)
public class MapPoints6Function extends FormulaNode {
    public MapPoints6Function(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue arg1 = evaluateArg(args[0]);
        MathValue arg2 = evaluateArg(args[1]);
        MathValue arg3 = evaluateArg(args[2]);
        MathValue arg4 = evaluateArg(args[3]);
        MathValue arg5 = evaluateArg(args[4]);
        MathValue arg6 = evaluateArg(args[5]);

        // All six vectors start at zero and are filled only after every check has passed.
        Vec v1 = new Vec(0, 0, 0);
        Vec v2 = new Vec(0, 0, 0);
        Vec v3 = new Vec(0, 0, 0);
        Vec v4 = new Vec(0, 0, 0);
        Vec v5 = new Vec(0, 0, 0);
        Vec v6 = new Vec(0, 0, 0);

        // Every argument is confirmed to be a list before any cast to ValueList. Each else branch
        // is the identical error exit.
        if (arg1.getType() == LIST) {
            if (arg2.getType() == LIST) {
                if (arg3.getType() == LIST) {
                    if (arg4.getType() == LIST) {
                        if (arg5.getType() == LIST) {
                            if (arg6.getType() == LIST) {
                                // isPoint is tested on all six arguments before any toVec call, so
                                // a single non-point list aborts the call with the vectors
                                // untouched.
                                if (((ValueList) arg1).isPoint() && ((ValueList) arg2).isPoint() && ((ValueList) arg3).isPoint() && ((ValueList) arg4).isPoint() && ((ValueList) arg5).isPoint() && ((ValueList) arg6).isPoint()) {
                                    // The arguments are interleaved: v1 to v6 take arguments 1, 4,
                                    // 2, 5, 3, 6, so the i-th of the first three sits beside the
                                    // i-th of the last three. For map(a, b, c, d, e, f) the
                                    // factory receives a, d, b, e, c, f.
                                    v1.assign(((ValueList) arg1).toVec());
                                    v2.assign(((ValueList) arg4).toVec());
                                    v3.assign(((ValueList) arg2).toVec());
                                    v4.assign(((ValueList) arg5).toVec());
                                    v5.assign(((ValueList) arg3).toVec());
                                    v6.assign(((ValueList) arg6).toVec());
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
            } else { /* error */
                reportTypeMismatch();
                return Placeholder.INSTANCE;
            }
        } else { /* error */
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }

        // Reached only when all six vectors hold the argument points, because every failing branch
        // returns before this line.
        ComplexMatrix3 m = MatrixFactory.create(v1, v2, v3, v4, v5, v6);
        return m.toFormulaMatrix();
    }
}
