/*
 * Implements the eight-argument form of "map". All eight arguments are evaluated up front, and
 * each must be a list that reports itself as a point. The points are interleaved and passed to
 * MatrixFactory.create, and the resulting ComplexMatrix3 is returned as a script matrix. If any
 * argument is not a list, or not a point, the call reports a type mismatch and returns the
 * placeholder, and the factory is never called.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.MatrixFactory;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names = "map", arity = 8)
public class MapPoints8Function extends FormulaNode {
    public MapPoints8Function(CindyScriptCompiler compiler) {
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
        MathValue arg7 = evaluateArg(args[6]);
        MathValue arg8 = evaluateArg(args[7]);

        // The vectors start at zero and are overwritten only once every argument has passed its
        // checks.
        Vec v1 = new Vec(0, 0, 0);
        Vec v2 = new Vec(0, 0, 0);
        Vec v3 = new Vec(0, 0, 0);
        Vec v4 = new Vec(0, 0, 0);
        Vec v5 = new Vec(0, 0, 0);
        Vec v6 = new Vec(0, 0, 0);
        Vec v7 = new Vec(0, 0, 0);
        Vec v8 = new Vec(0, 0, 0);

        // The eight nested list checks guard the ValueList casts that follow. Each else branch is
        // the same type-mismatch exit, so their order only decides which check fails first.
        if (arg1.getType() == LIST) {
            if (arg2.getType() == LIST) {
                if (arg3.getType() == LIST) {
                    if (arg4.getType() == LIST) {
                        if (arg5.getType() == LIST) {
                            if (arg6.getType() == LIST) {
                                if (arg7.getType() == LIST) {
                                    if (arg8.getType() == LIST) {
                                        // All eight isPoint tests must succeed before any toVec
                                        // call, so one non-point list leaves every vector
                                        // untouched.
                                        if (((ValueList) arg1).isPoint() && ((ValueList) arg2).isPoint() && ((ValueList) arg3).isPoint() && ((ValueList) arg4).isPoint() && ((ValueList) arg5).isPoint() && ((ValueList) arg6).isPoint() && ((ValueList) arg7).isPoint() && ((ValueList) arg8).isPoint()) {
                                            // The arguments are interleaved: v1 to v8 take
                                            // arguments 1, 5, 2, 6, 3, 7, 4, 8, so the i-th of the
                                            // first four sits beside the i-th of the last four.
                                            // For map(a, b, c, d, e, f, g, h) the factory receives
                                            // a, e, b, f, c, g, d, h. This order must be kept if
                                            // the argument handling is changed.
                                            v1.assign(((ValueList) arg1).toVec());
                                            v2.assign(((ValueList) arg5).toVec());
                                            v3.assign(((ValueList) arg2).toVec());
                                            v4.assign(((ValueList) arg6).toVec());
                                            v5.assign(((ValueList) arg3).toVec());
                                            v6.assign(((ValueList) arg7).toVec());
                                            v7.assign(((ValueList) arg4).toVec());
                                            v8.assign(((ValueList) arg8).toVec());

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
            } else { /* error */
                reportTypeMismatch();
                return Placeholder.INSTANCE;
            }
        } else { /* error */
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }

        // Reached only after all eight vectors have been assigned, because every failing branch
        // returns earlier.
        ComplexMatrix3 m = MatrixFactory.create(v1, v2, v3, v4, v5, v6, v7, v8);
        return m.toFormulaMatrix();
    }
}
