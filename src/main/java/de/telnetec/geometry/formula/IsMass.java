/*
 * True for a point whose behavior is a Mass. A non-point value, or a point without a behavior or
 * with another behavior, gives false; the checks run left to right and stop at the first failure.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The ismass function.
 */
@CindyScriptFunction(names = "ismass", arity = 1)
public class IsMass extends BoolFunction {

  public IsMass(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 11: geometric element
    result.value = value.getType()==11 && value instanceof PGPoint 
    	             && ((PGPoint)value).getBehavior() != null && ((PGPoint)value).getBehavior() instanceof Mass;
  }

}
