/*
 * Two-argument fillplot that fills the area between two curves of the same variable. It reuses the
 * parent's option handling, range and sweep, and overrides both drawing passes so that args[0] and
 * args[1] are evaluated at every sample.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "fillplot", arity = 2)
public class FillPlotBetweenFunction extends FillPlotFunction {

  public FillPlotBetweenFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  /**
   * Last evaluated value of the second curve, written by both drawing passes.
   */
  private MathValue secondValue;

  @Override
  protected final void drawSegments(double delta) {
    for (double pos = minValue + delta; pos <= maxValue + delta; pos += delta) {
      double arg = pos;
      if (pos > maxValue)
        arg = maxValue;

      currentValue.setReal(arg);
      variable.assign(currentValue);

      MathValue currentEvaluatedResult = args[0].execute();
      secondValue = args[1].execute();

      // A stroke is drawn only when both curves give near-real values at this sample.
      if (isRealComplex(currentEvaluatedResult) && isRealComplex(secondValue)) {
        if (drawEnabled) {

          if (colorFromVariable || alphaFromVariable)
            applyStyles();
          else {
            // The sign color follows which curve is higher: the positive color where the first
            // exceeds the second, the negative color where it is lower. When the two are equal,
            // the last color set is kept.
            if (((Complex) currentEvaluatedResult).re - ((Complex) secondValue).re > 0)
              compiler.getDrawBuffer().setLineColor(positiveColor);
            if (((Complex) currentEvaluatedResult).re - ((Complex) secondValue).re < 0)
              compiler.getDrawBuffer().setLineColor(negativeColor);
          }
          // The stroke runs at the sample x from the second curve to the first, with the heights
          // stored negated as in the parent.
          lineStart.setComponents(currentValue.re, currentValue.im, -((Complex) secondValue).re, -((Complex) secondValue).im, 1, 0);
          lineEnd.setComponents(currentValue.re, currentValue.im, -((Complex) currentEvaluatedResult).re, -((Complex) currentEvaluatedResult).im, 1, 0);
          compiler.getDrawBuffer().addPolyline(
              lineStart, lineEnd, false, null);

        }
      }
    }
  }

  private MathValue previousSecondValue = null;

  /**
   * Outlines each curve separately, joining a sample to the one before it only where both are
   * near-real. A gap in one curve therefore does not interrupt the other.
   */
  @Override
  protected final void drawBetween(double step) {
    currentValue.setReal(minValue);
    variable.assign(currentValue);
    MathValue result = args[0].execute();
    secondValue = args[1].execute();

    compiler.getDrawBuffer().setLineSize(lineWidth);
    for (double pos = minValue + step; pos <= maxValue + step; pos += step) {
      previousValue = result;
      previousSecondValue = secondValue;
      double arg = pos;
      if (pos > maxValue)
        arg = maxValue;

      currentValue.setReal(arg);
      variable.assign(currentValue);
      result = args[0].execute();
      secondValue = args[1].execute();
      if (isRealComplex(result) && isRealComplex(previousValue)) {
        drawQuad(currentValue, result, previousValue, step);
      }
      if (isRealComplex(secondValue) && isRealComplex(previousSecondValue)) {
        drawQuad(currentValue, secondValue, previousSecondValue, step);
      }
    }

  }

}
