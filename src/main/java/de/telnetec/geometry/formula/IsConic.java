/*
 * True only for geometric elements that are PGConic instances. The type check runs first, so other
 * values give false without the class test.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGConic;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The isconic function.
 */
@CindyScriptFunction(names = "isconic", arity = 1)
public class IsConic extends BoolFunction {

  public IsConic(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 11: geometric element
    result.value = value.getType()==11 && value instanceof PGConic;
  }

}
