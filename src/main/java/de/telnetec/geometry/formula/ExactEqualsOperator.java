/*
 * Implements the script operator "=:=" at precedence 300. It differs from "==" only in passing
 * each operand through the inherited evaluateArg instead of calling execute directly; the same
 * equalValues test then fills a new Bool.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptOperator(name = "=:=", precedence = 300)
public class ExactEqualsOperator extends FormulaNode {

  public ExactEqualsOperator(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    // If either operand is missing, the placeholder is returned and neither side is evaluated.
    if (args[0].isMissing()) {
      return Placeholder.INSTANCE;
    }
    if (args[1].isMissing()) {
      return Placeholder.INSTANCE;
    }
    MathValue left = evaluateArg(args[0]);
    MathValue right = evaluateArg(args[1]);

    Bool result;
    result = new Bool();
    result.value = ValueComparisons.equalValues(left, right);
    return (result);
  }

}
