/*
 * Lists what a geometric element is built from: first its inputs in the order getInputs yields
 * them, then the arguments its algorithm collects. A missing or non-geometric argument yields the
 * placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.Vector;

/**
 * The inputs function.
 */
@CindyScriptFunction(names = "inputs", arity = 1)
public class Inputs extends FormulaNode {

  public Inputs(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
	public final MathValue execute() {

    if(args[0].isMissing() ) return Placeholder.INSTANCE; 
    MathValue p1 = args[0].execute();
    
    // type 11: geometric element
    if (p1.getType()!=11)
      return Placeholder.INSTANCE;
  
     ValueList v = new ValueList();
        
     PGElement el = (PGElement) p1;
     
     for (PGElement arg : el.getInputs())  {
        v.add(arg);
     }
     
     // Raw Vector filled by the algorithm; its contents are appended after the inputs.
     Vector args = new Vector();
     el.algorithm.collectArguments(args);
     v.addAll(args);
     
     return v;
  }

}
