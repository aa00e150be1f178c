/*
 * Returns the inverse of the argument taken as a list. When asList does not yield a list, it
 * reports a type mismatch and returns the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * The inverse function.
 */
@CindyScriptFunction(names = "inverse", arity = 1)
public class Inverse extends FormulaNode {

  public Inverse(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	public final MathValue execute() {

    if(args[0].isMissing() ) return Placeholder.INSTANCE; 

    MathValue p1 = args[0].execute();
    // The type test is made on the result of asList, not on the raw value.
    ValueList l = p1.asList();
    
    // type 14: list
    if (l.getType()==LIST) {
      return l.inverse();
    } else {
      reportTypeMismatch();
    }
    
    return Placeholder.INSTANCE;
  }

}
