/*
 * Loads an attribute text into an inspectable object tree. The name must evaluate to type code 13
 * and the start value must be an Inspectable2. The name and the label of the third argument then
 * go to InspectableAttributes.loadAttributeText, first on the start object and then depth-first
 * through its children. The result is always Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="inspect",arity=3)
public class Inspect extends FormulaNode {

	public Inspect(CindyScriptCompiler p) {
		super(p);
	}
	
	@Override
 	public final MathValue execute() {
 		
 		MathValue start = args[0].execute();
 		MathValue n = args[1].execute();
 		
 		if(n.getType() == 13) {
 			String name = n.getLabel();

 			
 			if(start instanceof Inspectable2) {
 				Inspectable2 ins = (Inspectable2)start;
 				
 				MathValue ef = args[2].execute();
 				// A missing third argument skips the load, so the expression is never read.
 				if(!ef.isMissing()) {
 					String expression = ef.getLabel();
					matchesRecursive(ins,name,expression);
 				}
 			}
 		}
 		return Placeholder.INSTANCE;
 	}


		/**
		 * Returns true at the first object whose load succeeds, and later siblings and their
		 * subtrees are then not visited. A null object counts as no match.
		 */
		private boolean matchesRecursive(Inspectable2 ins, String name, String expression) {
			if(ins == null) {
				return false;
			}
	 		if(InspectableAttributes.loadAttributeText(ins,name,expression)) {
	 			return true;
	 		}
	 		Inspectable2 children[] = ins.getChildren();
	 		for(Inspectable2 child : children) {
				if(matchesRecursive(child,name,expression)) {
					return true;
				}
			}
	 		return false;
		}
	

}
