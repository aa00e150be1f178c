/*
 * Handles nil(), returning a new empty ValueList on every call.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "nil")
public class NilFunction extends FormulaNode {

  public NilFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    ValueList arguments;
    arguments = new ValueList();
    return arguments;
  }

}
