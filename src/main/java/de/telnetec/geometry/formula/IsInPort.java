/*
 * True for a geometric element whose inPorts flag is set. Short-circuiting means the PGElement
 * cast runs only after the type test passes.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;

/**
 * The isinport function.
 */
@CindyScriptFunction(names = "isinport", arity = 1)
public class IsInPort extends BoolFunction {

  public IsInPort(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	final void computeResult(Bool result, MathValue value) {
    // type 11: geometric element
    result.value = value.getType()==11 && ((PGElement)value).inPorts;
  }

}
