/*
 * Tests whether the argument is a list with a column count, meaning getColumnCount does not return
 * -1. Non-lists give false, and a missing argument yields the placeholder. Each branch builds its
 * own fresh Bool.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * The ismatrix function.
 */
@CindyScriptFunction(names = "ismatrix", arity = 1)
public class IsMatrix extends FormulaNode {

  public IsMatrix(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	public final MathValue execute() {

    if(args[0].isMissing() ) return Placeholder.INSTANCE; 

    MathValue p1 = args[0].execute();

    // type 14: list
    if (p1.getType() == LIST) { 
      ValueList m = (ValueList)p1;
      Bool result = new Bool();
      result.value = m.getColumnCount()!=-1;
      return result;
    } else {
      Bool result = new Bool();
      result.value = false;
      return result;
    }
  }

}
