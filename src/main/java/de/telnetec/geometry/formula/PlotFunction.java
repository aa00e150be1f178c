/*
 * Draws the graph of a one-argument expression, either as a function of a real variable or as a
 * parametric curve when the expression yields a two-component list. execute picks the free
 * variable, evaluates once to choose the mode and pops the variable's value at the end. In graph
 * mode the visible x and y ranges come from the Euclidean views and the range is cut into
 * intervals. subdivide refines each interval recursively until the chord fits the curve and hands
 * finished pieces to drawSegment, which collects vertices and marks zeros, extrema and
 * inflections. readOptions opens a graphics state, and each drawing path closes it again.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortManager;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;

@CindyScriptFunction(names = "plot", arity = 1)
public class PlotFunction extends FormulaNode {
    public PlotFunction(CindyScriptCompiler compiler) {
        super(compiler);
        new Vec(0.8, 0.8, 0.8);
        this.pointA = new Vec(0, 0, 0);
        this.pointB = new Vec(0, 0, 0);
        this.cornerA = new Vec(0, 0, 0);
        this.cornerB = new Vec(0, 0, 0);
        this.cornerC = new Vec(0, 0, 0);
        this.cornerD = new Vec(0, 0, 0);
        this.prevVec2 = new Vec2();
    }

    /**
     * Holds the left sample's value while the interval loop runs; before that it only serves to
     * decide which drawing mode applies.
     */
    private MathValue lastResult = null;

    /**
     * Intervals narrower than this end subdivision; it is recomputed from the view on each run.
     */
    private double minStep = 0.001;

    /**
     * Width of one sampling step before pxlres is applied; it scales the curvature test in
     * subdivide.
     */
    private double stepScale = 1;

    private int evalCount = 0;

    private int iterationCount = 0;

    /**
     * Function values at the last four segment ends, with prev1 the newest; prevX1 to prevX4 hold
     * their arguments in the same order.
     */
    private double prev1, prev2, prev3, prev4;

    private double prevX1, prevX2, prevX3, prevX4;

    /**
     * Counts recorded segment ends over the node's lifetime; extrema are only tested once it
     * exceeds two.
     */
    private int pointCount = 0;

    /**
     * Vertex pairs of fixed-colour segments, sent to the draw buffer in one call after the loop.
     */
    private ArrayList<Vec> points;

    /**
     * Reused holders for the current argument, an inflection probe and the previous argument, so
     * sampling does not allocate a Complex at each step.
     */
    private Complex argValue = new Complex();

    private Complex hitArg = new Complex();

    private Complex prevArg = new Complex();

    /**
     * Default marker colours, replaced when the matching option is given as a list.
     */
    private Vec maximaColor = new Vec(0.8, 0, 0);

    private Vec minimaColor = new Vec(0, 0.8, 0);

    private Vec zeroColor = new Vec(0, 0, 0.8);

    private Vec inflectionColor = new Vec(0.8, 0.8, 0);

    /**
     * Option expressions that are re-evaluated per segment; they are used only while dynamicColor
     * or dynamicAlpha is set.
     */
    private Formula colorExpr = Placeholder.INSTANCE;

    private Formula alphaExpr = Placeholder.INSTANCE;

    /**
     * With curve false the line itself is skipped, but the markers are still drawn.
     */
    private boolean curveMode = true;

    private boolean showMinima, showMaxima, showZeros, showInflections;

    private boolean connectPoints;

    private boolean dynamicColor, dynamicAlpha;

    // Temp Coordinates
    private Vec pointA, pointB;

    private Vec cornerA, cornerB;

    private Vec cornerC, cornerD;

    private double rangeMin, rangeMax;

    /**
     * Visible y range, used for clamping in the curvature test, and the wider band used for
     * clamping the drawn vertices.
     */
    private double yMax, yMin, bandMax, bandMin;

    private double startValue, stopValue, stepCount;

    private double pixelResolution;

    /**
     * Set by readOptions when start, stop or steps is given and never set back to false, so they
     * carry over to later runs of this node.
     */
    private boolean hasStart, hasStop, hasSteps;

    private Vec2 prevVec2;

    /**
     * Variable the expression is plotted against; it takes every sample value during a run.
     */
    private VariableRef plotter;

    @Override
    public MathValue execute() {

        // pushDefault here is paired with popValue before returning. The first evaluation at the
        // fixed test value reveals whether the expression returns a number or a point.
        plotter = findVariable();
        plotter.pushDefault();
        argValue.setReal(14.457);
        plotter.assign(argValue);

        lastResult = args[0].execute();
        if (lastResult.getType() == COMPLEX) {

            // pxlres is set back to 1 on every run before readOptions may override it, and the
            // variable is cleared so that option expressions do not see the test value.
            pixelResolution = 1;
            double step = 1;
            curveMode = true;
            plotter.assign(Placeholder.INSTANCE);
            readOptions();
            PortManager doc = compiler.getDocument().ports;
            // Each Euclidean view recomputes the ranges, so with several views the last one wins;
            // with none, step stays 1 and the ranges keep their earlier values.
            for (int w = 0; w < doc.count(); w++) {
                ViewPort win = doc.getWindow(w);
                if (win instanceof EuclideanPort) {
                    EuclideanPort win2 = (EuclideanPort) win;
                    // Each border is crossed with a unit vector and normalised to z = 1, giving a
                    // point whose x (left and right) or negated y (top and bottom) bounds the
                    // visible ranges.
                    cornerA
                            .assign(win2.outerLeft)
                            .crossWith(Vec.unitY)
                            .normalizeZ();
                    cornerB
                            .assign(win2.outerRight)
                            .crossWith(Vec.unitY)
                            .normalizeZ();
                    cornerC
                            .assign(win2.outerTop)
                            .crossWith(Vec.unitX)
                            .normalizeZ();
                    cornerD
                            .assign(win2.outerBottom)
                            .crossWith(Vec.unitX)
                            .normalizeZ();

                    rangeMin = cornerA.realX;
                    rangeMax = cornerB.realX;
                    yMax = -cornerC.realY;
                    yMin = -cornerD.realY;
                    // bandMin..bandMax is a band of y values twice the visible height, around its
                    // centre. Example: y from -1 to 1 gives -2 to 2.
                    bandMax = (yMax + yMin) / 2 + (yMax - yMin);
                    bandMin = (yMax + yMin) / 2 - (yMax - yMin);
                    // Example: x from -5 to 5 in a 999-pixel view gives 10 / 1000 = 0.01, so step
                    // = 0.01 × pxlres, minStep = 1e-7 and stepScale = 0.01.
                    step = (rangeMax - rangeMin) / (win2.getWidth() + 1) * pixelResolution;
                    minStep = (rangeMax - rangeMin) / (win2.getWidth() + 1) * .00001;
                    stepScale = (rangeMax - rangeMin) / (win2.getWidth() + 1);
                }
            }
            if (hasStart) {
                rangeMin = startValue;
            }
            if (hasStop) {
                rangeMax = stopValue;
            }
            // Caps the loop at 1000 intervals. Example: start 0 and stop 100 with a step of 0.01
            // would give 10000 intervals, so step becomes 0.1.
            if ((rangeMax - rangeMin) / step > 1000) {
                step = (rangeMax - rangeMin) / 1000;
                minStep = (rangeMax - rangeMin) / (1000) * .00001 / pixelResolution;
                stepScale = (rangeMax - rangeMin) / 1000 / pixelResolution;
            }
            MathValue testValue;

            // Calculate last result and previous points

            lastResult = null;
            // The value at rangeMin seeds all four history slots; a non-number there leaves the
            // history from the previous run in place.
            argValue.setReal(rangeMin);
            plotter.assign(this.argValue);
            testValue = args[0].execute();
            if ((testValue != null) && (testValue.getType() == COMPLEX)) {
                prev1 = ((Complex) testValue).re;
                prev2 = prev1;
                prev3 = prev1;
                prev4 = prev1;
                prevX1 = rangeMin;
                prevX2 = rangeMin;
                prevX3 = rangeMin;
                prevX4 = rangeMin;
            }
            evalCount = 0;
            iterationCount = 0;

            points = new ArrayList<>();

            // The loop runs one step past rangeMax and clamps that last argument, so the final
            // interval ends exactly at rangeMax. Example: range 0 to 1 with step 0.3 samples 0.3,
            // 0.6 and 0.9, then 1.0 instead of 1.2.
            for (double arg = rangeMin + step; arg <= rangeMax + step; arg += step) {
                lastResult = testValue;
                // prevArg keeps the left end before argValue is overwritten, and the width passed
                // on is the real interval width, which is shorter for the clamped last interval.
                prevArg.assign(this.argValue);
                double clampedArg = arg;
                if (arg > rangeMax) {
                    clampedArg = rangeMax;
                }
                argValue.setReal(clampedArg);
                plotter.assign(this.argValue);
                testValue = args[0].execute();
                subdivide(prevArg, lastResult, this.argValue, testValue, clampedArg - prevArg.re);
            }

            if (!points.isEmpty()) {
                // Fixed-colour segments go out as one vertex list with two vertices per segment;
                // dynamically styled segments were already drawn one by one.
                this.compiler.getDrawBuffer().addVertexList(points);
            }

            // Pairs with the gsave in readOptions.
            this.compiler.getDrawBuffer().grestore();

        } else if ((lastResult.getType() == LIST && ((ValueList) lastResult)
                .isVec2())) {
            drawParametric();
        }
        plotter.popValue();
        return Placeholder.INSTANCE;
    }


    /**
     * Picks the variable to sweep. If there is exactly one variable it is used; otherwise the
     * first named # wins, then the first whose current value is missing, then x, y, t and z in
     * that order, and finally the compiler's default variable. Example: in x*y+a with a unset, a
     * is chosen before x.
     */
    protected VariableRef findVariable() {
        ArrayList<VariableRef> ret = new ArrayList<>();
        args[0].collectVars(ret);
        if (ret.size() == 1) {
            return ret.get(0);
        } else {
            for (VariableRef ref : ret) {
                if ("#".equals(ref.getVariableName())) {
                    return ref;
                }
            }

            for (VariableRef ref : ret) {
                if (ref.execute().isMissing()) {
                    return ref;
                }
            }

            for (VariableRef ref : ret) {
                if ("x".equals(ref.getVariableName())) {
                    return ref;
                }
            }

            for (VariableRef ref : ret) {
                if ("y".equals(ref.getVariableName())) {
                    return ref;
                }
            }

            for (VariableRef ref : ret) {
                if ("t".equals(ref.getVariableName())) {
                    return ref;
                }
            }

            for (VariableRef ref : ret) {
                if ("z".equals(ref.getVariableName())) {
                    return ref;
                }
            }

            return compiler.symbolTable.variable;
        }
    }

    /**
     * Null values and lists give false, and subdivide treats such samples as undefined points.
     */
    private static boolean isRealValue(MathValue v) {
        if (((v != null) && (v.getType() == COMPLEX))
                && (((Complex) v).isNearReal())) {

            return true;
        }
        return false;
    }

    private double clampToY(double y) {
        if (y < yMin) {
            return yMin;
        } else if (y > yMax) {
            return yMax;
        } else {
            return y;
        }
    }

    private double clampToBand(double y) {
        if (y < bandMin) {
            return bandMin;
        } else if (y > bandMax) {
            return bandMax;
        } else {
            return y;
        }
    }

    /**
     * Recursively halves the interval from argA to argB until the chord is close enough to the
     * curve or the width drops below minStep; step is the current width.
     */
    private void subdivide(Complex argA, MathValue valA, Complex argB, MathValue valB, double step) {
        iterationCount++;

        boolean isRealA = isRealValue(valA);
        boolean isRealB = isRealValue(valB);

        // base case
        if (step < this.minStep) {
            if (connectPoints && isRealA && isRealB) {
                drawSegment(argA, valA, argB, valB, step);
            }
            return;
        }

        // bailout
        if (!isRealA && !isRealB) {
            return;
        }

        // subdivide
        Complex argC = new Complex(argA).add(argB).scale(0.5);
        plotter.assign(argC);
        MathValue valC = args[0].execute();
        boolean isRealC = isRealValue(valC);

        // possible base case
        if (isRealA && isRealB && isRealC) {
            // Clamping to the visible y range makes parts beyond it count as flat at the border,
            // so they are not refined.
            double fCyr = clampToY(((Complex) valA).re);
            double fzyr = clampToY(((Complex) valC).re);
            double fUyr = clampToY(((Complex) valB).re);

            // residual is the second difference of the clamped values in units of stepScale.
            // Example: f(x) = x² on [0, 0.02] with stepScale 0.01 gives |0 + 0.0004 − 0.0002| /
            // 0.01 = 0.02, which is below 1, so both halves are drawn directly.
            double residual = Math.abs(fCyr + fUyr - 2 * fzyr) / stepScale;

            if (residual < 1) {
                drawSegment(argA, valA, argC, valC, step / 2);
                drawSegment(argC, valC, argB, valB, step / 2);
                return;
            }
        }
        // An undefined end or midpoint, or a residual of 1 or more, splits both halves further.
        subdivide(argA, valA, argC, valC, step / 2);
        subdivide(argC, valC, argB, valB, step / 2);
    }

    /**
     * Handles one finished piece: it adds the piece to the curve in curve mode, advances the
     * marker history, then tests for zeros, extrema and inflections. Both callers pass only pieces
     * whose ends are near-real complex values.
     */
    private void drawSegment(Complex argA, MathValue valA, Complex argB, MathValue valB, double step) {
        evalCount++;

        Complex complexB = (Complex) valB;
        Complex complexA = (Complex) valA;

        if (curveMode) {

            // Vertices carry y negated and clamped to the band, so very large values end at the
            // band edge, outside the visible area.
            pointA.setComponents(
                    argA.re,
                    argA.im,
                    -clampToBand(complexA.re),
                    -complexA.im,
                    1, 0);
            pointB.setComponents(
                    argB.re,
                    argB.im,
                    -clampToBand(complexB.re),
                    -complexB.im,
                    1, 0);

            // Without dynamic styling the vertices are stored for the batch call. Otherwise colour
            // and alpha are evaluated with the plot variable at its last assigned value, and the
            // segment is drawn at once.
            if (!dynamicColor && !dynamicAlpha) {
                points.add(new Vec(
                        argA.re,
                        argA.im,
                        -clampToBand(complexA.re),
                        -complexA.im,
                        1, 0));
                points.add(new Vec(
                        argB.re,
                        argB.im,
                        -clampToBand(complexB.re),
                        -complexB.im,
                        1, 0));
            } else {
                applyColors();
                this.compiler.getDrawBuffer().addPolyline(pointA, pointB, false, null);
            }
        }

        // The history advances by one segment end per call, and only while some marker is on.
        if (showZeros || showMinima || showMaxima || showInflections) {
            pointCount++;

            prev4 = prev3;
            prev3 = prev2;
            prev2 = prev1;
            prev1 = complexB.re;

            prevX4 = prevX3;
            prevX3 = prevX2;
            prevX2 = prevX1;
            prevX1 = argB.re;
        }

        if (showZeros) {
            // A product of zero or less means a sign change or a zero end, and the crossing is
            // placed by linear interpolation. Example: f = 2 at x = 1 and f = −2 at x = 1.5 (step
            // 0.5) gives 1 + 0.5 × 2 / 4 = 1.25. An end value of exactly zero is marked by both
            // segments that share it.
            double crossing = complexA.re * complexB.re;
            if (crossing <= 0) {
                this.compiler.getDrawBuffer().setPointColor(this.zeroColor);
                double zeroPos = argA.re + step * (complexA.re / (complexA.re - complexB.re));
                pointA.setComponents(zeroPos, 0,
                        0, 0,
                        1, 0);
                this.compiler.getDrawBuffer().drawPoint(pointA);
            }
        }
        if ((showMinima || showMaxima) && pointCount > 2) {
            // The slope between the last three ends changes sign at prev2, and comparing prev2
            // with the mean of its neighbours picks maximum or minimum. Example: prev3 = 1, prev2
            // = 3 and prev1 = 2 give (2−3)(3−1) = −2 and 2 + 1 < 6, so a maximum is drawn at
            // prevX2.
            if ((showMinima || showMaxima) && (prev1 - prev2) * (prev2 - prev3) <= 0) {
                pointA.setComponents(prevX2, 0, -prev2, 0, 1, 0);
                if (prev1 + prev3 < prev2 * 2 && showMaxima) {
                    this.compiler.getDrawBuffer().setPointColor(this.maximaColor);
                    this.compiler.getDrawBuffer().drawPoint(pointA);
                } else if (prev1 + prev3 > prev2 * 2 && showMinima) {
                    this.compiler.getDrawBuffer().setPointColor(this.minimaColor);
                    this.compiler.getDrawBuffer().drawPoint(pointA);
                }
            }
        }

        if (showInflections) {
            // These are the slopes over the last three gaps; a sign change in how they change
            // marks an inflection, placed halfway between prevX3 and prevX2 at a freshly evaluated
            // value. While seeded duplicates remain in the history some slope is 0/0, which is
            // NaN, so no inflection is reported before the third segment.
            double difA = (prev2 - prev1) / (prevX2 - prevX1);
            double difB = (prev3 - prev2) / (prevX3 - prevX2);
            double difC = (prev4 - prev3) / (prevX4 - prevX3);

            if (showInflections && (difA - difB) * (difB - difC) < 0) {
                double pos = (prevX2 + prevX3) / 2;
                hitArg.setReal(pos);
                plotter.assign(hitArg);
                MathValue infPostVal = args[0].execute();
                pointA.setComponents(pos, 0, -((Complex) infPostVal).re, 0, 1, 0);
                this.compiler.getDrawBuffer().setPointColor(this.inflectionColor);
                this.compiler.getDrawBuffer().drawPoint(pointA);
            }
        }
    }

    /**
     * A colour that is not a three-component list, or an alpha that is not a number, leaves the
     * current setting unchanged.
     */
    private void applyColors() {
        MathValue cVal;

        if (dynamicColor) {
            cVal = colorExpr.execute();
            if (cVal.getType() == LIST && ((ValueList) cVal).isVec3()) {
                this.compiler.getDrawBuffer().setLineColor((Vec) cVal.toObject());
            }
        }
        if (dynamicAlpha) {

            cVal = alphaExpr.execute();
            if (cVal.getType() == COMPLEX) {
                this.compiler.getDrawBuffer().setAlpha(((Complex) cVal).re);
            }
        }
    }

    /**
     * Without options it samples t = 0, 0.1 and so on below 100, about 1000 points; steps n sets
     * the step to (stop − start) / n. Because the loop condition is strict, the stop value itself
     * is never sampled.
     */
    private void drawParametric() {

        readOptions();
        rangeMin = 0;
        rangeMax = 100;
        double step = 0.1;

        if (hasStart) {
            rangeMin = startValue;
        }
        if (hasStop) {
            rangeMax = stopValue;
        }
        if (hasSteps) {
            step = (rangeMax - rangeMin) / stepCount;
        }
        MathValue testValue;
        // flag turns true at the first two-component result, and each later one draws a segment
        // back to the previous accepted point, so results of other shapes are skipped and the
        // curve bridges across them.
        boolean flag = false;

        for (double arg = rangeMin; arg < rangeMax; arg += step) {
            prevArg.assign(argValue);
            argValue.setReal(arg);
            plotter.assign(this.argValue);
            testValue = args[0].execute();
            // The styling expressions are evaluated for every sample, including samples that draw
            // nothing.
            applyColors();
            if (testValue.getType() == LIST) {
                if (((ValueList) testValue).isVec2()) {
                    Vec2 lastImg = ((ValueList) testValue)
                            .toVec2();
                    Vec2 prevImg = this.prevVec2;
                    if (flag) {
                        pointA.setComponents(lastImg.re1, lastImg.im1,
                                -lastImg.re2, -lastImg.im2, 1, 0);
                        pointB.setComponents(prevImg.re1,
                                prevImg.im1, -prevImg.re2, -prevImg.im2,
                                1, 0);
                        this.compiler.getDrawBuffer().addPolyline(pointA, pointB, false, null);
                    }
                    flag = true;
                    prevVec2.copyFrom(lastImg);
                }
            }
        }

        this.compiler.getDrawBuffer().grestore();
    }

    /**
     * Opens a graphics state that the caller closes with grestore, then applies each named
     * argument in order. Dynamic colour and alpha are reset on every call, while start, stop,
     * steps and the marker flags keep earlier values unless given again.
     */
    private void readOptions() {
        this.compiler.getDrawBuffer().gsave();
        this.dynamicColor = false;
        this.dynamicAlpha = false;
        double dashing = 0;
        int dashtype = -1;
        for (int i = 0; i < getNamedArgs().size(); i++) {
            NamedArgument opt = getNamedArgs().get(i);
            String key = opt.argName;
            // Each option expression is evaluated once here, even one that is later stored for
            // per-segment evaluation.
            MathValue val = opt.args[0].execute();

            if ("size".equals(key)) {
                this.compiler.getDrawBuffer().setLineSize(val.toDouble());
            } else if ("alpha".equals(key)) {
                // A number fixes alpha for the whole plot; any other present expression is kept
                // and re-evaluated for each segment.
                if (val.getType() == COMPLEX) {
                    this.compiler.getDrawBuffer().setAlpha(val.toDouble());
                } else if (!opt.args[0].isMissing()) {
                    this.alphaExpr = opt.args[0];
                    this.dynamicAlpha = true;
                }
            } else if ("color".equals(key)) {

                if (val.getType() == LIST && ((ValueList) val)
                        .isVec3()) {
                    this.compiler.getDrawBuffer().setLineColorFrom(
                            (ValueList) val);
                } else if (!opt.args[0].isMissing()) {
                    this.colorExpr = opt.args[0];
                    this.dynamicColor = true;
                }
            } else if ("start".equals(key)) {
                startValue = val.toDouble();
                hasStart = true;
            } else if ("stop".equals(key)) {
                stopValue = val.toDouble();
                hasStop = true;
            } else if ("steps".equals(key)) {
                stepCount = val.toDouble();
                hasSteps = true;
            } else if ("pxlres".equals(key)) {
                pixelResolution = val.toDouble();
            } else if ("curve".equals(key)) {
                curveMode = val.toBoolean();
            } else if ("extrema".equals(key)) {
                // A list turns on both minima and maxima and gives them the same colour; any other
                // value is read as a boolean.
                if (val.getType() == LIST) {
                    showMinima = true;
                    showMaxima = true;
                    minimaColor.setFromValueList((ValueList) val);
                    maximaColor.setFromValueList((ValueList) val);
                } else {
                    showMinima = val.toBoolean();
                    showMaxima = val.toBoolean();
                }
            } else if ("maxima".equals(key)) {
                if (val.getType() == LIST) {
                    showMaxima = true;
                    maximaColor.setFromValueList((ValueList) val);
                } else {
                    showMaxima = val.toBoolean();
                }
            } else if ("minima".equals(key)) {
                if (val.getType() == LIST) {
                    showMinima = true;
                    minimaColor.setFromValueList((ValueList) val);
                } else {
                    showMinima = val.toBoolean();
                }
            } else if ("zeros".equals(key)) {
                if (val.getType() == LIST) {
                    showZeros = true;
                    zeroColor.setFromValueList((ValueList) val);
                } else {
                    showZeros = val.toBoolean();
                }
            } else if ("connect".equals(key)) {
                connectPoints = val.toBoolean();
            } else if ("inflections".equals(key)) {
                if (val.getType() == LIST) {
                    showInflections = true;
                    inflectionColor.setFromValueList((ValueList) val);
                } else {
                    showInflections = val.toBoolean();
                }
            } else if (key.equals("dashing")) {
                if (val.getType() == COMPLEX) {
                    dashing = val.toDouble();
                    this.compiler.getDrawBuffer().setLineDash(dashing);
                }
            } else if (key.equals("dashtype")) {
                if (val.getType() == COMPLEX) {
                    dashtype = (int) val.toDouble();
                    // Example: a dashtype of 7 or −1 becomes 0.
                    if (dashtype <= 0 || dashtype > 4) {
                        dashtype = 0;
                    }
                    this.compiler.getDrawBuffer().setDashType(dashtype);
                }
            } else if (key.equals("dashpattern")) {
                // Only numeric lists are used, and each entry contributes its real part as a
                // float.
                if (val.getType() == LIST && ((ValueList) val).isNumericList()) {
                    ValueList vl = (ValueList) val;
                    int l = vl.size();
                    if ((vl.size() % 2) != 0) {
                        l++;
                    }
                    float[] pattern = new float[l];
                    int idx = 0;
                    for (MathValue mv : vl) {
                        pattern[idx] = (float) ((Complex) mv).re;
                        idx++;
                    }

                    // an odd pattern is padded with its first entry
                    if ((vl.size() % 2) != 0) {
                        pattern[pattern.length - 1] = pattern[0];
                    }
                    this.compiler.getDrawBuffer().setDashArray(pattern);
                }
            }
        }
        // A dashing size without an explicit dashtype selects dash type 2.
        if (dashing > 0) {
            if (dashtype == -1) {
                this.compiler.getDrawBuffer().setDashType(2.0);
            }
        }
    }
}
