/*
 * Checks whether a key code, given as a number, is currently held down. It reads the pressed-key
 * table of the document's GenericListener. A non-number argument reports a type mismatch and
 * yields the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.GenericListener;

/**
 * The iskeydown function.
 */
@CindyScriptFunction(names = "iskeydown", arity = 1)
public class IsKeyDown extends FormulaNode {

  public IsKeyDown(CindyScriptCompiler compiler) {
    super(compiler);
  }
  
  @Override
  public final MathValue execute() {
    MathValue p1 = args[0].execute();

    // type 2: complex number
    if( p1.getType()!=COMPLEX){
    	reportTypeMismatch();
  		return Placeholder.INSTANCE; 
    }
      
    Complex code = (Complex) p1;
    // The cast truncates the real part, so 65.7 becomes 65.
    int id = (int) code.re;
    
    Bool result = new Bool(false);
    
    // Codes outside 0 to 255 return false without reading the table.
    if(id>255 | id<0) return result;
    
    result.value = GenericListener.forView(compiler.getDocument()).getPressedKeys()[id]!=null;
    
    return result;
    
  }

}
