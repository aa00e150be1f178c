/*
 * Script function mapimage draws an image mapped through the expression in its second argument.
 * execute reads range, resolution and complex-mode options and evaluates the first argument; for a
 * value of type code 13 it looks the image up in the document by that string. It then picks the
 * script variables that receive each sampled point and hands a MapImageMapper to the draw buffer's
 * addCurveOp. As with mapgrid, the mapper reads this node's package-private fields directly, and x
 * and y are pushed at the start and popped at the end.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.ImageMedia;

import java.util.ArrayList;

@CindyScriptFunction(names = "mapimage", arity = 2)
public class MapImageFunction extends FormulaNode {

    /**
     * Lower corner, with y stored negated; the mapper zeroes its z before use.
     */
    final Vec rangeMin = new Vec(0, 0, 0);
    private Vec rangeMax = new Vec(0, 0, 0);
    Complex scratchX = new Complex();
    Complex scratchY = new Complex();
    private double defaultMax;
    private double currentMax;
    VariableRef xVar;
    VariableRef yVar;
    VariableRef parameterVar;
    /**
     * Chooses between feeding x, y and [x, y] or a single complex x + iy, as the mapper does.
     */
    boolean isComplex;
    /**
     * Only one resolution is kept; it is passed to addCurveOp together with the image.
     */
    private int resX;
    ValueList points;

    public MapImageFunction(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec(0, 0, 0);
        new Vec(0, 0, 0);
        new Vec(0, 0, 0);
        new Vec(0, 0, 0);
        new Vec(0, 0, 0);
        new Vec(0, 0, 0);
        this.defaultMax = 2.0;
        this.currentMax = -1.0;
        this.xVar = null;
        this.yVar = null;
        this.parameterVar = null;
        this.isComplex = false;
        new Vec2();
        new Vec2();
        this.points = new ValueList();
    }

    @Override
    public final MathValue execute() {
        MathValue mathValue;
        ArrayList<VariableRef> variableRefs;
        // Both arguments must be present; these returns happen before the pushes, so nothing needs
        // popping.
        if (this.args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        if (this.args[1].isMissing()) {
            return Placeholder.INSTANCE;
        }
        this.compiler.symbolTable.xVariable.pushDefault();
        this.compiler.symbolTable.yVariable.pushDefault();
        // Per-call defaults, because the fields persist between calls of this node.
        this.isComplex = false;
        this.resX = 20;
        this.rangeMin.setXYZ(0.0, 0.0, 1.0);
        // x from 0 to 1 and, with y stored negated, y from 0 to 1.
        this.rangeMax.setXYZ(1.0, -1.0, 1.0);

        for (int n = 0; n < this.getNamedArgs().size(); n++) {
            NamedArgument namedArgument = this.getNamedArgs().get(n);
            String string = namedArgument.argName;
            MathValue value = namedArgument.args[0].execute();
            // Needs exactly two numbers; only real parts are used, and other values are ignored.
            if ("xrange".equals(string) && value.getType() == LIST && ((ValueList) value).isNumericList() && ((ValueList) value).size() == 2) {
                this.rangeMin.realX = ((Complex) ((ValueList) value).get(0)).re;
                this.rangeMax.realX = ((Complex) ((ValueList) value).get(1)).re;
            }
            if ("yrange".equals(string) && value.getType() == LIST && ((ValueList) value).isNumericList() && ((ValueList) value).size() == 2) {
                // Negated to match the mapper's flipped y.
                this.rangeMin.realY = -((Complex) ((ValueList) value).get(0)).re;
                this.rangeMax.realY = -((Complex) ((ValueList) value).get(1)).re;
            }
            if (("resolution".equals(string) || "res".equals(string)) && value.getType() == COMPLEX) {
                // Truncated to an int and raised to at least 1, so res: 0.9 gives 1.
                this.resX = (int) ((Complex) value).re;
                if (this.resX <= 0) {
                    this.resX = 1;
                }
            }
            if ("complex".equals(string) && value.getType() == BOOL) {
                this.isComplex = value.isComplex();
            }
        }

        Vec v = new Vec(0, 0, 0);
        this.rangeMin.normalizeZ();
        this.rangeMax.normalizeZ();
        // The range extent the mapper scales unit positions by.
        v.assign(this.rangeMax).subtract(this.rangeMin);
        // For any other type code nothing is drawn, but x and y are still popped below.
        if ((mathValue = this.args[0].execute()).getType() == 13) {
            StringValue stringValue = (StringValue) mathValue;
            ImageMedia image = (ImageMedia) this.compiler.getDocument().findImage(stringValue.value);
            variableRefs = new ArrayList<VariableRef>();
            // Variables come from the second argument, the expression applied to each point.
            this.args[1].collectVars(variableRefs);
            this.xVar = this.compiler.symbolTable.xVariable;
            this.yVar = this.compiler.symbolTable.yVariable;
            this.parameterVar = this.compiler.symbolTable.variable;
            // Choose the variables to feed: the only free variable, "#", an x/y pair,
            // an undefined variable, "p" or "z", in that order.
            chooseVariables:
            {
                // Same rule order as mapgrid: an expression in x and y alone sets xVar and yVar,
                // while one in p and another defined variable picks p.
                if (variableRefs.size() == 1) {
                    this.parameterVar = variableRefs.get(0);
                    break chooseVariables;
                }
                for (VariableRef variableRef : variableRefs) {
                    if ("#".equals(variableRef.code)) {
                        this.parameterVar = variableRef;
                        break chooseVariables;
                    }
                }
                boolean isVariableX = false;
                boolean isVariableY = false;
                VariableRef variableX = null;
                VariableRef variableY = null;
                for (VariableRef variableRef : variableRefs) {
                    if ("x".equals(variableRef.code)) {
                        variableX = variableRef;
                        isVariableX = true;
                    }
                    if ("y".equals(variableRef.code)) {
                        variableY = variableRef;
                        isVariableY = true;
                    }
                }
                if (isVariableX && isVariableY) {
                    this.xVar = variableX;
                    this.yVar = variableY;
                    break chooseVariables;
                }
                for (VariableRef variableRef : variableRefs) {
                    // Evaluates each variable and takes the first one without a value.
                    if (variableRef.execute().isMissing()) {
                        this.parameterVar = variableRef;
                        break chooseVariables;
                    }
                }
                for (VariableRef variableRef : variableRefs) {
                    if ("p".equals(variableRef.code)) {
                        this.parameterVar = variableRef;
                        break chooseVariables;
                    }
                }
                for (VariableRef variableRef : variableRefs) {
                    if ("z".equals(variableRef.code)) {
                        this.parameterVar = variableRef;
                        break chooseVariables;
                    }
                }
            }
            // The mapper divides by the image size, so it needs the image as well as the extent.
            MapImageMapper vf = new MapImageMapper(this, image, v);
            this.currentMax = Math.max(this.defaultMax, this.currentMax);
            this.compiler.getDrawBuffer().addCurveOp(this.rangeMin, this.rangeMax, vf, this.resX, image);
        }
        this.compiler.symbolTable.xVariable.popValue();
        this.compiler.symbolTable.yVariable.popValue();
        return Placeholder.INSTANCE;
    }
}
