/*
 * Registers the comma as a script operator with precedence 500; evaluating the node itself yields
 * only the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptOperator(name = ",", precedence = 500)

public class CommaOperator extends FormulaNode {
  public CommaOperator(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    return Placeholder.INSTANCE;
  }
}
