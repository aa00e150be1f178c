/*
 * True for a line whose behavior is a Spring. Points, lines without a behavior, lines with another
 * behavior and non-geometric values all give false.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Spring;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The isspring function.
 */
@CindyScriptFunction(names = "isspring", arity = 1)
public class IsSpring extends BoolFunction {

  public IsSpring(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 11: geometric element
    result.value = value.getType()==11 && value instanceof PGLine 
               && ((PGLine)value).getBehavior() != null && ((PGLine)value).getBehavior() instanceof Spring;
  }

}
