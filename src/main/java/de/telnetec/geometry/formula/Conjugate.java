/*
 * Implements conjugate: it negates the imaginary part of a number, or applies ValueList.conjugate
 * to a copy of a list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "conjugate", arity = 1)
public class Conjugate extends FormulaNode {
  public Conjugate(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    if (args[0].isMissing()) {
      return Placeholder.INSTANCE;
    }
    MathValue val = evaluateArg(this.args[0]);
    Complex c;

    if (val.getType() == COMPLEX) {
      c = new Complex();
      // A new Complex is returned, so 3 + 4i gives 3 - 4i and the input is left as it was.
      c.set(((Complex) val).re, -((Complex) val).im);
      return c;
    } else if (val.getType() == LIST) {
      // Copying first keeps the argument's own list out of the conjugate call.
      ValueList list = (ValueList) val.copy();
      list.conjugate();
      return list;
    }

    reportTypeMismatch();
    return Placeholder.INSTANCE;
  }
}
