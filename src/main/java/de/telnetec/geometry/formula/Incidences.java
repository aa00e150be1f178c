/*
 * Returns a list of the entries in a geometric element's elements collection, leaving out those
 * whose appearance is the default port style. An aborted run yields the placeholder, and a
 * non-geometric argument yields an empty list.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.PortStyle;

/**
 * 
 * The incidences function.
 */
@CindyScriptFunction(names = "incidences", arity = 1)
public class Incidences extends FormulaNode {

  public Incidences(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
  	
  	if(isAborted()) return Placeholder.INSTANCE;

    MathValue p1 = args[0].execute();

    ValueList ret = new ValueList();
    
    // type 11: geometric element
    if (p1.getType()==11) {
      PGElement p = (PGElement)p1;
      PGElement parent;
      for (int i = 0; i < p.elements.size(); i++) {
        // The test compares by reference with the shared default style object, so a distinct style
        // object is kept even if its settings match.
        if (((parent = p.elements.elementAt(i)).appearance == PortStyle.defaultStyle) 
        		) {
          // skip elements with the default port style
          continue;
        }
        ret.add(parent);
      }
    }
    return ret;
  }
	
}
