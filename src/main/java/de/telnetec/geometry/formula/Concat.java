/*
 * Implements concat and the ++ operator. Two type 19 values yield a new ShapeValue holding the
 * union of their shapes. Otherwise both values are coerced with asList and joined into a new list,
 * first then second. If one operand is missing the result is the other operand's value, and if
 * both are missing the result is the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.awt.geom.Area;

@CindyScriptFunction(
  names = "concat",
  arity = 2
)
@CindyScriptOperator(
  name = "++",
  precedence = 370
)
public class Concat extends FormulaNode {
  public Concat(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    if (args[0].isMissing() && args[1].isMissing()) {
      return Placeholder.INSTANCE;
    }
    // Only the present side is evaluated, and its value is returned as is, without list coercion.
    if (args[0].isMissing()) {
      return args[1].execute();
    }
    if (args[1].isMissing()) {
      return args[0].execute();
    }
    MathValue val0 = args[0].execute();
    MathValue val1 = args[1].execute();
    // The shape test comes before asList, so two shapes are united rather than listed.
    if (val0.getType() == 19 && val1.getType() == 19) {
      Area first = new Area(((ShapeValue) val0).shape);
      Area union = new Area(((ShapeValue) val1).shape);
      union.add(first);
      ShapeValue result = new ShapeValue(this.compiler);
      result.shape = union;
      return result;
    }
    val0 = val0.asList();
    val1 = val1.asList();
    if (val0.getType() == LIST && val1.getType() == LIST) {
      // A new list is built, so [1, 2] ++ [3] gives [1, 2, 3] without changing either input list.
      ValueList concatList = new ValueList();
      for (MathValue aLva : (ValueList) val0) {
        concatList.add(aLva);
      }
      ValueList lval1 = (ValueList) val1;
      int i = 0;
      while (i < lval1.size()) {
        concatList.add(lval1.get(i));
        ++i;
      }
      return concatList;
    }
    reportTypeMismatch();
    return Placeholder.INSTANCE;
  }
}
