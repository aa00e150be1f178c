package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * Shared evaluation for comparison operators. Subclasses supply only the number and string tests,
 * which receive the operands in argument order.
 */
public abstract class ComparisonBase extends FormulaNode {
  protected ComparisonBase(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    MathValue val0 = this.args[0].execute();
    MathValue val1 = this.args[1].execute();
    if ((val0.getType() == COMPLEX) && (val1.getType() == COMPLEX)) {
      Bool result = new Bool();
      Complex c0 = (Complex) val0;
      Complex c1 = (Complex) val1;
      // Numbers are compared only when both are near real. Otherwise the result is the
      // placeholder, as it is for mixed or other types, with no reportTypeMismatch report.
      if (c0.isNearReal() && c1.isNearReal()) result.value = compareNumbers(c0, c1);
      else return Placeholder.INSTANCE;
      return result;
    }
    if (val0.getType() == 13 && val1.getType() == 13) {
      Bool result = new Bool();
      result.value = compareStrings(((StringValue) val0).value, ((StringValue) val1).value);
      return result;
    }
    return Placeholder.INSTANCE;
  }

  abstract boolean compareStrings(String str, String str2);

  abstract boolean compareNumbers(Complex z1, Complex z2);
}
