/*
 * Implements colorplot(expr, corner1, corner2). It reads the named options alpha, pxlres and
 * startres, decides which script variables receive each sample position, and queues a ColorSampler
 * on the draw buffer for the rectangle spanned by the two corners. ColorSampler reads xValue,
 * yValue, points, the alpha fields and the chosen variables from this node when it evaluates
 * args[0] for a point, so these fields are state shared between the two classes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

@CindyScriptFunction(names = "colorplot", arity = 3)
public class ColorPlot extends FormulaNode {

    /**
     * Reused holders for one sample's coordinates; ColorSampler overwrites them on every colorAt
     * call.
     */
    Complex xValue = new Complex();
    Complex yValue = new Complex();
    /**
     * Final step size for addRoundOp. It is not reset in execute, so a value set by pxlres carries
     * over to later calls that omit the option.
     */
    private double pixelResolution = 2.0D;
    /**
     * Reset to -1 on each execute and then raised to at least pixelResolution, so a startres below
     * pxlres has no effect. For example, pxlres 2 with startres 8 passes 8 and 2, and pxlres 2
     * with no startres passes 2 and 2.
     */
    private double startResolution = -1.0D;
    /**
     * alpha is the per-point opacity that ColorSampler computes, starting each point from
     * alphaValue, the constant base taken from a numeric alpha option.
     */
    double alpha = 1.0D;
    double alphaValue = 1.0D;
    /**
     * Targets chosen in execute: ColorSampler assigns x and y to the first two and the [x, y] list
     * to the third.
     */
    VariableRef xVariable = null;
    VariableRef yVariable = null;
    VariableRef parameterVariable = null;
    /**
     * Reused list that ColorSampler clears and refills with [xValue, yValue] for each point.
     */
    ValueList points = new ValueList();
    /**
     * Set when a present, non-numeric alpha option is seen; execute never clears it.
     */
    boolean hasAlphaExpression;
    Formula alphaExpression;

    public ColorPlot(CindyScriptCompiler compiler) {
        super(compiler);
        // unused temporaries
        new Vec(0.0D, 0.0D, 0.0D);
        new Vec(0.0D, 0.0D, 0.0D);
        new Vec(0.0D, 0.0D, 0.0D);
        new Vec(0.0D, 0.0D, 0.0D);
        new Vec(0.0D, 0.0D, 0.0D);
        new Vec(0.0D, 0.0D, 0.0D);
        new Vec2();
        new Vec2();
        // The placeholder stands for no alpha expression until an alpha option supplies one.
        this.alphaExpression = Placeholder.INSTANCE;
    }

    @Override
    public final MathValue execute() {
        if (this.args[0].isMissing()) {
            return Placeholder.INSTANCE;
        } else {
            // Each pushDefault here is matched by a popValue at the end of execute, and the two
            // must stay paired.
            this.compiler.symbolTable.xVariable.pushDefault();
            this.compiler.symbolTable.yVariable.pushDefault();
            this.alphaValue = 1.0D;
            this.startResolution = -1.0D;

            for (int i = 0; i < this.getNamedArgs().size(); ++i) {
                NamedArgument namedArg = this.getNamedArgs().get(i);
                String name = namedArg.argName;
                // Every named argument is evaluated, even one whose name is not recognised.
                MathValue val = namedArg.args[0].execute();
                if ("alpha".equals(name)) {
                    // A numeric alpha sets the constant base. Anything else that is present is
                    // kept as an expression for ColorSampler to evaluate per point.
                    if (val.getType() == COMPLEX) {
                        this.alphaValue = ((Complex) val).re;
                    } else if (!namedArg.args[0].isMissing()) {
                        this.alphaExpression = namedArg.args[0];
                        this.hasAlphaExpression = true;
                    }
                }

                // Only the real part is kept; addRoundOp later receives it truncated to int, so
                // 2.7 becomes 2.
                if ("pxlres".equals(name) && val.getType() == COMPLEX) {
                    this.pixelResolution = ((Complex) val).re;
                }

                if ("startres".equals(name) && val.getType() == COMPLEX) {
                    this.startResolution = ((Complex) val).re;
                }
            }

            // The corners come from args[1] and args[2] and have their y sign flipped, the same
            // flip that Connect applies to its vertices.
            Vec min = new Vec(0.0D, 0.0D, 0.0D);
            Vec max = new Vec(0.0D, 0.0D, 0.0D);
            evaluateArg(this.args[1]).fillVec(min);
            evaluateArg(this.args[2]).fillVec(max);
            min.negateY();
            max.negateY();
            // The variables used in the expression decide how each sample is passed in.
            ArrayList vars = new ArrayList();
            this.args[0].collectVars(vars);
            this.xVariable = this.compiler.symbolTable.xVariable;
            this.yVariable = this.compiler.symbolTable.yVariable;
            this.parameterVariable = this.compiler.symbolTable.variable;
            selection:
            {
                // With exactly one variable, that variable becomes the parameter. Otherwise the
                // first match wins, in this order: a variable named #, x and y together, any
                // variable whose current value is empty, p, then z. If none matches, including
                // when there are no variables, parameterVariable stays the symbol table's default
                // variable.
                if (vars.size() != 1) {
                    // "#" is preferred as the point parameter
                    for (Object entry : vars) {
                        VariableRef ref = (VariableRef) entry;
                        if ("#".equals(ref.code)) {
                            this.parameterVariable = ref;
                            break selection;
                        }
                    }

                    boolean hasX = false;
                    boolean hasY = false;
                    VariableRef xRef = null;
                    VariableRef yRef = null;
                    for (Object entry : vars) {
                        VariableRef ref = (VariableRef) entry;
                        if ("x".equals(ref.code)) {
                            xRef = ref;
                            hasX = true;
                        }

                        if ("y".equals(ref.code)) {
                            yRef = ref;
                            hasY = true;
                        }
                    }

                    // x and y count only as a pair. With just one of them the search goes on, and
                    // xVariable and yVariable keep their symbol-table defaults.
                    if (hasX && hasY) {
                        this.xVariable = xRef;
                        this.yVariable = yRef;
                        break selection;
                    }

                    for (Object entry : vars) {
                        VariableRef ref = (VariableRef) entry;
                        // ref.execute() reads the variable's current value; the first variable
                        // whose value is empty is chosen.
                        if (ref.execute().isEmpty()) {
                            this.parameterVariable = ref;
                            break selection;
                        }
                    }

                    for (Object entry : vars) {
                        VariableRef ref = (VariableRef) entry;
                        if ("p".equals(ref.code)) {
                            this.parameterVariable = ref;
                            break selection;
                        }
                    }

                    for (Object entry : vars) {
                        VariableRef ref = (VariableRef) entry;
                        if ("z".equals(ref.code)) {
                            this.parameterVariable = ref;
                            break selection;
                        }
                    }
                } else {
                    this.parameterVariable = (VariableRef) vars.get(0);
                }
            }

            // The sampler keeps a reference to this node rather than copies, so it sees the field
            // values as they are whenever colorAt runs.
            ColorSampler colorSampler = new ColorSampler(this);
            this.startResolution = Math.max(this.pixelResolution, this.startResolution);
            // Both resolutions are truncated to int, and the max above guarantees that
            // startResolution is never below pixelResolution.
            this.compiler.getDrawBuffer().addRoundOp(min, max, colorSampler, (int) this.startResolution,
                    (int) this.pixelResolution);
            // Undoes the two pushDefault calls made at the start of execute.
            this.compiler.symbolTable.xVariable.popValue();
            this.compiler.symbolTable.yVariable.popValue();
            return Placeholder.INSTANCE;
        }
    }
}
