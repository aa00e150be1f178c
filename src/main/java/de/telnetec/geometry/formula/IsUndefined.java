/*
 * Evaluates its argument and returns true only when the result has the undefined type. The result
 * starts true and is cleared for any other type. There is no missing-argument check before
 * evaluation.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The isundefined scripting function.
 */
@CindyScriptFunction(names = "isundefined", arity = 1)
public class IsUndefined extends FormulaNode {

  public IsUndefined(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	public final MathValue execute() {
    
    Bool result = new Bool();
    result.value = true;

    MathValue p1 = args[0].execute();
    // type 0: undefined
    if (p1.getType()!=0) {
      result.value = false;
    } 
    return result;
  }

}
