/*
 * True for a point whose behavior is a Sun. The checks run in order (type, point class, non-null
 * behavior, behavior class), and the first one that fails makes the result false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Sun;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The issun function.
 */
@CindyScriptFunction(names = "issun", arity = 1)
public class IsSun extends BoolFunction {

  public IsSun(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 11: geometric element
    result.value = value.getType()==11 && value instanceof PGPoint 
    	             && ((PGPoint)value).getBehavior() != null && (((PGPoint)value).getBehavior() instanceof Sun);
  }

}
