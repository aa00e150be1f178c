/*
 * Implements ".." at precedence 350, turning two complex bounds into the list of integers from
 * start to end inclusive. Any other operand types give the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptOperator(name = "..", precedence = 350)
public class RangeOperator extends FormulaNode {

  public RangeOperator(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    if (args[0].isMissing()) {
      return Placeholder.INSTANCE;
    }
    if (args[1].isMissing()) {
      return Placeholder.INSTANCE;
    }
    MathValue from = args[0].execute();
    MathValue to = args[1].execute();
    if (from.getType() == COMPLEX && to.getType() == COMPLEX) {
      ValueList values = new ValueList();
      // The int cast truncates real parts toward zero and ignores imaginary parts: 1.7..4.2 gives
      // 1, 2, 3, 4, and -1.5 becomes -1.
      int start = (int) ((Complex) from).re;
      int end = (int) ((Complex) to).re;
      // When end is below start, an empty list is returned rather than the placeholder.
      if (end >= start) {
        for (int i = start; i <= end; ++i) {
          values.add(new Complex(i));
        }
      }
      return values;
    }
    return Placeholder.INSTANCE;
  }

}
