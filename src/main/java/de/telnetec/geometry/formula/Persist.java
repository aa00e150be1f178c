/*
 * Stores a value in the document's persistData map under a string key. The key is the label of the
 * first argument node itself, taken without executing it, and the executed second argument is the
 * stored value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="persist", arity=2)
public class Persist extends FormulaNode {

	public Persist(CindyScriptCompiler p) {
		super(p);
	}
	@Override
	public final MathValue execute() {
 		// The early return needs both arguments to be missing; one missing argument still reaches
 		// the type check.
 		if(args[0].isMissing() && args[1].isMissing()) {
			return Placeholder.INSTANCE;
		}
		MathValue n1 = args[0];	
		
		if(n1.getType() != 13) {
			return Placeholder.INSTANCE;
		}
		String s1 = n1.getLabel();
		MathValue v = args[1].execute();
		compiler.getDocument().persistData.put(s1,v);

		return Placeholder.INSTANCE;
		
	}
	

}
