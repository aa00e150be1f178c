/*
 * Handles screenresolution(), wrapping the port manager's maxScale in a real Complex.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "screenresolution")
public class ScreenResolutionFunction extends FormulaNode {

  public ScreenResolutionFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    return new Complex(compiler.getDocument().ports.maxScale());
  }

}
