/*
 * Filters a list like the two-argument select, but the second argument names the variable to bind.
 * Each element is assigned to that variable, the third argument is executed, and elements yielding
 * Bool true are kept in order. The variable node itself is used without executing it, and its
 * earlier value is pushed before the loop and popped after it.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;

@CindyScriptFunction(names="select",arity=3)
public class SelectInto extends FormulaNode {

	public SelectInto(CindyScriptCompiler p) {
		super(p);
	}
	@Override
	public final MathValue execute() {
 		// Only the list argument is checked for missing, and the loop below has no abort check.
 		if( args[0].isMissing()) {
 			return Placeholder.INSTANCE;
 		}

 		MathValue src = args[0].execute().toList();
 		MathValue v = args[1];
 		
 		MathValue ret = Placeholder.INSTANCE;

 		// Needs both conditions to hold. A source that is not a list, or a second argument whose
 		// type is not VAR, yields Placeholder and a type mismatch.
 		if(src.getType() == LIST && v.getType() == VAR) {
 			ValueList srcl = (ValueList)src;
 			ValueList dest = new ValueList();
 			
 			dest.clear();
 			((VariableRef)v).pushDefault();
 			for(int i=0; i<srcl.size();i++) {
 				MathValue e = srcl.get(i);
 				((VariableRef)v).assign(e);
 				
 				MathValue b = args[2].execute();
 				if(b.getType() == BOOL && ((Bool)b).value) {
 					dest.add(e);
 				}
 					
 			}
 			((VariableRef)v).popValue();
 			ret = dest;
 		}
 		
 		if(ret == Placeholder.INSTANCE) {
 			reportTypeMismatch();
 		}
 		
 		return ret;
 	}
	@Override
	public final ArrayList<VariableRef> collectVarsWith(ArrayList<VariableRef> a, ArrayList<Formula> block
							 ) {
 		// The bound variable is local to this node, so it is removed from the references gathered
 		// from the children.
 		super.collectVarsWith(a, block);
 		if(args[1] instanceof VariableRef) {
 			a.remove((VariableRef)args[1]);
 		}
 		return a;
 	}
	@Override
	public final ArrayList<VariableRef> collectVars(ArrayList<VariableRef> a
							 ) {
 		// Drops the bound variable here too, so both collection paths leave it out.
 		super.collectVars(a);
 		if(args[1] instanceof VariableRef) {
 			a.remove((VariableRef)args[1]);
 		}
 		return a;
 	}


}
