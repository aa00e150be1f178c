/*
 * Script function mapgrid draws the image of a rectangular grid under the expression in its one
 * argument. execute reads the named options into this node's range, resolution, step, complex-mode
 * and drawing-style state. It then picks the script variables that will receive each grid point
 * and passes a MapGridMapper holding this node to the draw buffer's addArcOp. The mapper reads the
 * package-private fields directly, so they are state shared between the two classes. The x and y
 * variables are pushed at the start of each call and popped at its end.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.util.ArrayList;

@CindyScriptFunction(names = "mapgrid", arity = 1)
public class MapGridFunction extends FormulaNode {

    /**
     * Lower corner of the range, with y stored negated; the mapper sets its z to 0 before adding
     * it to each point.
     */
    final Vec rangeMin = new Vec(0, 0, 0);
    private Vec rangeMax = new Vec(0, 0, 0);
    /**
     * Reused for every point by the mapper, which overwrites both with the current x and y.
     */
    Complex scratchX = new Complex();
    Complex scratchY = new Complex();
    private double defaultMax;
    private double currentMax;
    VariableRef xVar;
    VariableRef yVar;
    VariableRef parameterVar;
    /**
     * When true, the mapper assigns one complex number x + iy to parameterVar instead of separate
     * x, y and [x, y] values, and it accepts a plain complex result.
     */
    boolean isComplex;
    /**
     * Grid resolution and step counts; option parsing keeps each of them at least 1.
     */
    private int resX;
    private int resY;
    private int step;
    private int stepX;
    private int stepY;
    ValueList points;

    public MapGridFunction(CindyScriptCompiler compiler) {
        super(compiler);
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
        if (this.args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        // Saves x and y so the pops at the end can undo the mapper's per-point assignments.
        this.compiler.symbolTable.xVariable.pushDefault();
        this.compiler.symbolTable.yVariable.pushDefault();
        // Fields keep their values between calls of this node, so every option default is restored
        // here first.
        this.isComplex = false;
        this.resX = 20;
        this.resY = 20;
        this.step = 1;
        this.stepX = 1;
        this.stepY = 1;
        this.graphicsSaved = false;
        // The default range is x from 0 to 1 and, because y is stored negated, y from 0 to 1.
        this.rangeMin.setXYZ(0.0, 0.0, 1.0);
        this.rangeMax.setXYZ(1.0, -1.0, 1.0);

        // Options apply in order, so later ones win: res: 10 then resx: 5 gives 5 by 10, while
        // resx: 5 then res: 10 gives 10 by 10.
        for (int n = 0; n < this.getNamedArgs().size(); n++) {
            NamedArgument namedArgument = this.getNamedArgs().get(n);
            String optionName = namedArgument.argName;
            MathValue value = namedArgument.args[0].execute();
            // Needs a list of exactly two numbers; only real parts are used, and any other value
            // is ignored without a report.
            if ("xrange".equals(optionName) && value.getType() == LIST && ((ValueList) value).isNumericList() && ((ValueList) value).size() == 2) {
                this.rangeMin.realX = ((Complex) ((ValueList) value).get(0)).re;
                this.rangeMax.realX = ((Complex) ((ValueList) value).get(1)).re;
            }
            // Stored negated to match the flipped y axis the mapper uses.
            if ("yrange".equals(optionName) && value.getType() == LIST && ((ValueList) value).isNumericList() && ((ValueList) value).size() == 2) {
                this.rangeMin.realY = -((Complex) ((ValueList) value).get(0)).re;
                this.rangeMax.realY = -((Complex) ((ValueList) value).get(1)).re;
            }
            if (("resolution".equals(optionName) || "res".equals(optionName)) && value.getType() == COMPLEX) {
                // The cast truncates toward zero, so 2.7 gives 2 and 0.5 gives 0, which is then
                // raised to 1.
                this.resX = this.resY = (int) ((Complex) value).re;
                if (this.resX <= 0) {
                    this.resX = 1;
                }
                if (this.resY <= 0) {
                    this.resY = 1;
                }
            }
            if (("resolutionx".equals(optionName) || "resx".equals(optionName)) && value.getType() == COMPLEX) {
                this.resX = (int) ((Complex) value).re;
                if (this.resX <= 0) {
                    this.resX = 1;
                }
            }
            if (("resolutiony".equals(optionName) || "resy".equals(optionName)) && value.getType() == COMPLEX) {
                this.resY = (int) ((Complex) value).re;
                if (this.resY <= 0) {
                    this.resY = 1;
                }
            }
            // step sets both directions; a stepx or stepy given after it overrides one of them.
            if ("step".equals(optionName) && value.getType() == COMPLEX) {
                this.step = (int) ((Complex) value).re;
                if (this.step <= 0) {
                    this.step = 1;
                }
                this.stepX = this.step;
                this.stepY = this.step;
            }
            if ("stepx".equals(optionName) && value.getType() == COMPLEX) {
                this.stepX = (int) ((Complex) value).re;
                if (this.stepX <= 0) {
                    this.stepX = 1;
                }
            }
            if ("stepy".equals(optionName) && value.getType() == COMPLEX) {
                this.stepY = (int) ((Complex) value).re;
                if (this.stepY <= 0) {
                    this.stepY = 1;
                }
            }
            if ("complex".equals(optionName) && value.getType() == BOOL) {
                this.isComplex = value.isComplex();
            }
            // Each style option first calls saveGraphics so that maybeRestoreGraphics can undo the
            // change after drawing; size and linesize have the same effect.
            if (optionName.equals("size") && value.getType() == COMPLEX) {
                this.saveGraphics();
                this.compiler.getDrawBuffer().setLineSize(((Complex) value).re);
            } else if (optionName.equals("linesize") && value.getType() == COMPLEX) {
                this.saveGraphics();
                this.compiler.getDrawBuffer().setLineSize(((Complex) value).re);
            } else if (optionName.equals("alpha") && value.getType() == COMPLEX) {
                this.saveGraphics();
                this.compiler.getDrawBuffer().setAlpha(((Complex) value).re);
            } else if (optionName.equals("color") && value.getType() == LIST) {
                this.saveGraphics();
                this.compiler.getDrawBuffer().setLineColorFrom((ValueList) value);
            }
        }

        Vec v = new Vec(0, 0, 0);
        this.rangeMin.normalizeZ();
        this.rangeMax.normalizeZ();
        // The extent rangeMax - rangeMin is what the mapper scales unit positions by; with the
        // defaults its x and y are 1 and -1.
        v.assign(this.rangeMax).subtract(this.rangeMin);
        ArrayList<VariableRef> variableRefs = new ArrayList<VariableRef>();
        // The default targets are the x and y variables and symbolTable.variable; the search below
        // replaces some of them.
        this.args[0].collectVars(variableRefs);
        this.xVar = this.compiler.symbolTable.xVariable;
        this.yVar = this.compiler.symbolTable.yVariable;
        this.parameterVar = this.compiler.symbolTable.variable;
        // Choose the variables to feed: the only free variable, "#", an x/y pair,
        // an undefined variable, "p" or "z", in that order.
        chooseVariables:
        {
            // An expression using only z makes z parameterVar. One using x, y and other variables
            // keeps the default parameterVar while x and y take the grid coordinates. An x or a y
            // on its own is not a pair. If no rule matches, the defaults stay.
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
                // This rule evaluates each variable in turn and takes the first one with no value.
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
        // The mapper holds this node itself, so it sees the fields exactly as set above.
        MapGridMapper vf = new MapGridMapper(this, v);
        this.currentMax = Math.max(this.defaultMax, this.currentMax);
        this.compiler.getDrawBuffer().addArcOp(this.rangeMin, this.rangeMax, vf, this.resX, this.resY, this.stepX, this.stepY);
        // Undoes any style changes, then pops the x and y values pushed at the start.
        this.maybeRestoreGraphics();
        this.compiler.symbolTable.xVariable.popValue();
        this.compiler.symbolTable.yVariable.popValue();
        return Placeholder.INSTANCE;
    }
}
