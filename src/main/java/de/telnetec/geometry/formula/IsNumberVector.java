/*
 * True when the argument is a list whose isNumericList test passes, and false for non-lists. A
 * missing argument yields the placeholder. The ValueList cast relies on the type test made before
 * it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * The isnumbervector function.
 */
@CindyScriptFunction(names = "isnumbervector", arity = 1)
public class IsNumberVector extends FormulaNode {

  public IsNumberVector(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	public final MathValue execute() {

    if(args[0].isMissing() ) return Placeholder.INSTANCE; 
    MathValue p1 = args[0].execute();

    Bool result = new Bool();
    
    // type 14: list
    if (p1.getType()==LIST) {
      result.value = ((ValueList)(p1)).isNumericList();
      return result;
    } else {
      result.value = false;
      return result;
    }
  }

}
