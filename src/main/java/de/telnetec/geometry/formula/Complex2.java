/*
 * Implements complex(v), which converts a list of two or three entries into one number, x + i·y.
 * The entries x and y may themselves be complex.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = "complex", arity = 1)
public class Complex2 extends FormulaNode {
  public Complex2(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    if (args[0].isMissing()) {
      return Placeholder.INSTANCE;
    }
    MathValue val = evaluateArg(this.args[0]);
    Complex c;
    Vec v;
    // isVec2 is tested first, so a list that passes both tests takes the 2-vector path.
    if (val.getType() == LIST && ((ValueList) val).isVec2()) {
      c = new Complex();
      Vec2 v2 = ((ValueList) val).toVec2();
      // [1, 2] gives 1 + 2i. For [1 + i, 2i] the real part is 1 - 2 = -1 and the imaginary part is
      // 0 + 1 = 1, so the result is -1 + i.
      c.set(v2.re1 - v2.im2, v2.re2 + v2.im1);
      return c;
    }

    if (val.getType() == LIST && ((ValueList) val).isVec3()) {
      c = new Complex();
      v = ((ValueList) val).toVec();
      // A 3-vector goes through normalizeZ before the same x + i·y formula is applied.
      v.normalizeZ();
      c.set(v.realX - v.imagY, v.realY + v.imagX);
      return c;
    }

    reportTypeMismatch();
    return Placeholder.INSTANCE;
  }
}
