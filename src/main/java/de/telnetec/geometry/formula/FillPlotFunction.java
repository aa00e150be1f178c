/*
 * Plots a one-argument script expression as a filled area. execute picks which variable of the
 * expression to sweep, saves it with pushDefault, probes the expression once, calls drawPlot, and
 * finally restores the variable with popValue. drawPlot reads the named options and takes the x
 * range and step from the Euclidean viewports. It then sweeps the variable through currentValue:
 * drawSegments draws one vertical stroke per sample between the axis and the curve, and
 * drawBetween outlines the curve when the graph option is set. All of drawPlot's drawing runs
 * inside one gsave/grestore pair, and the two sweep methods are overridden by the two-curve
 * variant.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.PortManager;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;

@CindyScriptFunction(names = "fillplot", arity = 1)
public class FillPlotFunction extends FormulaNode {

  public FillPlotFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  /**
   * Reused for every sample: its real part is set to the current x and it is assigned to the swept
   * variable before each evaluation.
   */
  protected Complex currentValue = new Complex();

  /**
   * The two style flags are set only when the color or alpha option is not a constant. They make
   * applyStyles re-run those options at every sample instead of using the sign colors.
   */
  protected boolean drawEnabled = true,

      colorFromVariable = false, alphaFromVariable = false;

  /**
   * Both sign colors default to light grey. The color option sets both, while pluscolor and
   * minuscolor set one each. lineStart and lineEnd are scratch endpoints rewritten before each
   * polyline.
   */
  protected Vec positiveColor = new Vec(0.8, 0.8, 0.8),
      negativeColor = new Vec(0.8, 0.8, 0.8), lineStart = new Vec(0, 0, 0),
      lineEnd = new Vec(0, 0, 0);

  protected double minValue, maxValue;
  protected VariableRef variable;

  /**
   * Line size used only by the outline in drawBetween; the filled strokes are drawn at size 1.
   */
  double lineWidth = 1;
  private boolean graphFlag = false;
  MathValue previousValue = null;

  /**
   * Option expressions kept unevaluated so that applyStyles can re-execute them per sample.
   */
  private Formula colorExpression = Placeholder.INSTANCE, alphaExpression = Placeholder.INSTANCE;

  private Vec lineColor = new Vec(0.8, 0.8, 0.8), graphColor = new Vec(0, 0, 0),
      leftPoint = new Vec(0, 0, 0), rightPoint = new Vec(0, 0, 0),
      topPoint = new Vec(0, 0, 0), bottomPoint = new Vec(0, 0, 0);

  private double startValue, stopValue, stepScale;
  private boolean hasStart, hasStop;

  @Override
  public final MathValue execute() {

    ArrayList<VariableRef> vars = new ArrayList<VariableRef>();

    args[0].collectVars(vars);
    if (vars.size() == 1) {
      variable = vars.get(0);
    } else {
      // prefer #, then a variable without value, then x, y, t, z
      variable = null;
      for (VariableRef v : vars) {
        if ("#".equals(v.code)) {
          variable = v;
          break;
        }
      }
      // Executing a variable reads its current value, so the first variable that currently has
      // none is chosen.
      if (variable == null)
        for (VariableRef v : vars) {
          if (v.execute().isMissing()) {
            variable = v;
            break;
          }
        }
      if (variable == null)
        for (VariableRef v : vars) {
          if ("x".equals(v.code)) {
            variable = v;
            break;
          }
        }
      if (variable == null)
        for (VariableRef v : vars) {
          if ("y".equals(v.code)) {
            variable = v;
            break;
          }
        }
      if (variable == null)
        for (VariableRef v : vars) {
          if ("t".equals(v.code)) {
            variable = v;
            break;
          }
        }
      if (variable == null)
        for (VariableRef v : vars) {
          if ("z".equals(v.code)) {
            variable = v;
            break;
          }
        }
      // Reached when no candidate matches, including an expression with no variables at all; the
      // symbol table's variable is swept then.
      if (variable == null)
        variable = compiler.symbolTable.variable;
    }

    // pushDefault here and popValue before returning keep the variable's outer value intact around
    // every assignment made while plotting.
    variable.pushDefault();

    // A single probe at a fixed real decides whether anything is drawn. Only a COMPLEX result
    // leads to drawPlot, so lists or missing results draw nothing.
    currentValue.setReal(14.457);
    variable.assign(currentValue);

    MathValue evaluatedResult = args[0].execute();
    if (evaluatedResult.getType() == (COMPLEX)) {
      drawPlot();
    }

    variable.popValue();

    return Placeholder.INSTANCE;
  }

  private void drawPlot() {
    stepScale = 1;
    drawEnabled = true;

    double step = 1;

    // The variable holds the placeholder while options are read. An option that still yields a
    // constant of the expected type is applied once; any other non-missing alpha or color is kept
    // as an expression.
    variable.assign(Placeholder.INSTANCE);

    // Paired with the grestore at the end, so alpha and colors set here do not outlast the plot.
    compiler.getDrawBuffer().gsave();
    colorFromVariable = false;
    alphaFromVariable = false;

    for (int i = 0; i < getNamedArgs().size(); i++) {

      NamedArgument def = getNamedArgs().get(i);
      String name = def.argName;

      MathValue value = def.args[0].execute();

      if ("alpha".equals(name)) // ////////////////////////// Alpha
      {
        if (value.getType() == (COMPLEX))
          compiler.getDrawBuffer().setAlpha(value.doubleValue());
        else if (!def.args[0].isMissing()) {
          alphaExpression = def.args[0];
          alphaFromVariable = true;
        }
      }

      else if ("color".equals(name)) // ////////////////////////// Color
      {
        // A constant 3-vector color sets the polygon color and overwrites both sign colors. A
        // pluscolor or minuscolor option therefore wins only if it comes after color in the
        // argument order.
        if (value.getType() == (LIST)
            && ((ValueList) value).isVec3()) {
          compiler.getDrawBuffer()
              .setPolyColorFrom(
                  ((ValueList) value));
          positiveColor.setFromValueList((ValueList) value);
          negativeColor.setFromValueList((ValueList) value);
        }

        else if (!def.args[0].isMissing()) {
          colorExpression = def.args[0];
          colorFromVariable = true;
        }
      }

      else if ("pluscolor".equals(name)) // ////////////////////////// Color
      {
        if (value.getType() == (LIST)
            && ((ValueList) value).isVec3()) {
          positiveColor.setFromValueList((ValueList) value);
        }
      }

      else if ("minuscolor".equals(name)) // ////////////////////////// Color
      {
        if (value.getType() == (LIST)
            && ((ValueList) value).isVec3()) {
          negativeColor.setFromValueList((ValueList) value);
        }
      }

      else if ("stop".equals(name)) {
        // start and stop replace the view-derived ends only after the viewport loop. For example,
        // start->0 in a view from -5 to 5 plots 0 to 5, while the step is still derived from the
        // full view width.
        stopValue = value.doubleValue();
        hasStop = true;
      }

      else if ("start".equals(name)) {
        startValue = value.doubleValue();
        hasStart = true;
      }

      else if ("size".equals(name)) {
        lineWidth = value.doubleValue();
      }

      else if ("graph".equals(name)) {
        // A list turns the outline on and sets its color; any other value is read as a boolean.
        if (value.getType() == LIST) {
          graphFlag = true;
          graphColor.setFromValueList((ValueList) value);
        } else {
          graphFlag = value.booleanValue();
        }
      }

    }

    compiler.getDrawBuffer().setLineColor(lineColor);
    compiler.getDrawBuffer().setLineSize(1);

    PortManager pm = (compiler.getDocument().ports);

    // Each Euclidean viewport's outer left and right edges are crossed with a unit vector and
    // normalized, and the x coordinates of the results become the range. The step gives about one
    // sample per pixel: -10 to 10 in a 399-pixel view gives 20/400 = 0.05. With several such
    // viewports the last one decides; with none, the step stays 1.
    for (int i = 0; i < pm.count(); i++) {
      ViewPort vp = pm.getWindow(i);
      if (vp instanceof EuclideanPort) {
        EuclideanPort ep = (EuclideanPort) vp;

        leftPoint.assign(ep.outerLeft).crossWith(Vec.unitY).normalizeZ();
        rightPoint.assign(ep.outerRight).crossWith(Vec.unitY).normalizeZ();
        topPoint.assign(ep.outerTop).crossWith(Vec.unitX).normalizeZ();
        bottomPoint.assign(ep.outerBottom).crossWith(Vec.unitX).normalizeZ();

        minValue = leftPoint.realX;
        maxValue = rightPoint.realX;

        int width = ep.getWidth();
        step = stepScale * (maxValue - minValue) / (width + 1);
      }
    }
    if (hasStart)
      minValue = startValue;
    if (hasStop)
      maxValue = stopValue;

    previousValue = null;

    currentValue.setReal(minValue);
    variable.assign(currentValue);

    // compute first value
    args[0].execute();

    drawSegments(step);

    compiler.getDrawBuffer().setLineColor(graphColor);
    if (graphFlag)
      drawBetween(step);

    compiler.getDrawBuffer().grestore();
  }

  protected void drawSegments(double delta) {
    // Samples run from one step past minValue to the first point beyond maxValue, which is clamped
    // to maxValue. With min 0, max 1 and delta 0.4 the samples are 0.4, 0.8 and 1.0.
    for (double pos = minValue + delta; pos <= maxValue + delta; pos += delta) {
      double arg = pos;
      if (pos > maxValue)
        arg = maxValue;

      currentValue.setReal(arg);
      variable.assign(currentValue);

      MathValue currentEvaluatedResult = args[0].execute();

      // Only near-real results are drawn. A value of exactly zero matches neither test and keeps
      // whichever color was last set.
      if (isRealComplex(currentEvaluatedResult)) {
        if (drawEnabled) {

          if (colorFromVariable || alphaFromVariable)
            applyStyles();
          else {
            if (((Complex) currentEvaluatedResult).re > 0)
              compiler.getDrawBuffer().setLineColor(positiveColor);
            if (((Complex) currentEvaluatedResult).re < 0)
              compiler.getDrawBuffer().setLineColor(negativeColor);
          }
          // Each stroke runs at the sample x from height zero to the curve value, with the height
          // stored negated.
          lineStart.setComponents(currentValue.re, currentValue.im, 0, 0, 1, 0);
          lineEnd.setComponents(currentValue.re, currentValue.im, -((Complex) currentEvaluatedResult).re, -((Complex) currentEvaluatedResult).im, 1, 0);
          compiler.getDrawBuffer().addPolyline(
              lineStart, lineEnd, false, null);

        }
      }
    }
  }

  protected void drawBetween(double step) {
    // The value at minValue seeds the first pair; after that, each sample is joined to the one
    // before it.
    currentValue.setReal(minValue);
    variable.assign(currentValue);
    MathValue result = args[0].execute();
    compiler.getDrawBuffer().setLineSize(lineWidth);
    for (double pos = minValue + step; pos <= maxValue + step; pos += step) {
      previousValue = result;
      double arg = pos;
      if (pos > maxValue)
        arg = maxValue;

      currentValue.setReal(arg);
      variable.assign(currentValue);
      result = args[0].execute();
      if (isRealComplex(result) && isRealComplex(previousValue)) {
        drawQuad(currentValue, result, previousValue, step);
      }
    }
  }

  protected static boolean isRealComplex(MathValue mv) {
    // Null-safe, because previousValue starts as null. Callers cast to Complex only after this
    // check passes.
    return (mv != null && mv.getType() == (COMPLEX) && ((Complex) mv).isNearReal());
  }

  protected final void drawQuad(Complex arg, MathValue result, MathValue prevResult, double delta) {
    if (drawEnabled) {
      // The earlier point is placed exactly one delta to the left of arg, the current sample.
      lineStart.setComponents(arg.re - delta, arg.im, -((Complex) prevResult).re, -((Complex) prevResult).im, 1, 0);
      lineEnd.setComponents(arg.re, arg.im, -((Complex) result).re, -((Complex) result).im, 1, 0);
      compiler.getDrawBuffer().addPolyline(
          lineStart, lineEnd, false, null);
    }
  }

  protected final void applyStyles() {
    if (colorFromVariable) {
      // Re-executed at every sample with the swept variable set, so color and alpha can vary along
      // x. A result of the wrong shape leaves the previous style in place.
      MathValue color = colorExpression.execute();
      if (color.getType() == (LIST)
          && ((ValueList) color).isVec3())
        compiler.getDrawBuffer().setLineColor(
            ((ValueList) color).toVec());
    }
    if (alphaFromVariable) {
      MathValue alpha = alphaExpression.execute();
      if (alpha.getType() == (COMPLEX))
        compiler.getDrawBuffer().setAlpha(
            ((Complex) alpha).re);
    }
  }

}
