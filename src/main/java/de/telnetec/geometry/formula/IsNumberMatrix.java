/*
 * Returns true when the argument is a list that isNumericMatrix accepts, and false for any other
 * value. A missing argument yields the placeholder. One Bool is filled in either branch and
 * returned once.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * The isnumbermatrix function.
 */
@CindyScriptFunction(names = "isnumbermatrix", arity = 1)
public class IsNumberMatrix extends FormulaNode {

  public IsNumberMatrix(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
  public final MathValue execute() {

    if(args[0].isMissing() ) return Placeholder.INSTANCE; 
    MathValue p1 = args[0].execute();

    Bool result = new Bool();
    
    // type 14: list
    if (p1.getType()==LIST) {
      result.value = ((ValueList) p1).isNumericMatrix();
    } else {
      result.value = false;
    }
    return result;
  }

}
