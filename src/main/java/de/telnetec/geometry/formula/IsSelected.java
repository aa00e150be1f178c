/*
 * Returns the selection state that isSelected reports for a geometric element. It gives false for
 * any value that is not a geometric element, filling the result through the BoolFunction hook.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The isselected function.
 */
@CindyScriptFunction(names = "isselected", arity = 1)
public class IsSelected extends BoolFunction {

  public IsSelected(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue p1) {
    // type 11: geometric element
    if (p1.getType()==11) {
      PGElement e = (PGElement) p1;
      result.value = e.isSelected();
      
      return;
    }
    result.value = false;
  }

}
