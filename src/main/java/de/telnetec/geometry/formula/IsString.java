/*
 * True exactly when the value has the string type, the same type that import and importurl require
 * for their argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The isstring function.
 */
@CindyScriptFunction(names = "isstring", arity = 1)
public class IsString extends BoolFunction {

  public IsString(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 13: string
    result.value = value.getType()==13;
  }

}
