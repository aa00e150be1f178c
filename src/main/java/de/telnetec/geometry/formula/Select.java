/*
 * Filters a list by a condition. Each element in turn is assigned to the compiler's shared loop
 * variable, the second argument is executed, and the element is kept, in order, when the result is
 * Bool true. The variable's earlier value is pushed before the loop and popped after it, so the
 * outer binding survives.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;

@CindyScriptFunction(names="select",arity=2)
public class Select extends FormulaNode {

	public Select(CindyScriptCompiler p) {
		super(p);
	}
	@Override
	public final MathValue execute() {
 		if( args[0].isMissing() ||
 			args[1].isMissing() 
 		) {
 			return Placeholder.INSTANCE;
 		}

 		MathValue l = args[0].execute().toList();
 		
 		MathValue ret = Placeholder.INSTANCE;

 		if(l.getType() == LIST) {
 			ValueList src = (ValueList)l;
 			ValueList dest = new ValueList();
 			
 			compiler.symbolTable.variable.pushDefault();
 			// An abort stops the loop early, and the elements kept so far are returned.
 			for(int i=0; i<src.size() && !isAborted();i++) {
 				MathValue e = src.get(i);
 				
 				compiler.symbolTable.variable.assign(e);

 				MathValue b = args[1].execute();
 				// A result that is not a Bool, such as a number, counts as false.
 				if(b.getType() == BOOL && ((Bool)b).value) {
 					dest.add(e);
 				}
 					
 			}
 			compiler.symbolTable.variable.popValue();
 			ret = dest;
 		}
 		
 		// Only a first argument that is not a list leaves ret as Placeholder; an empty list
 		// returns an empty list with no mismatch.
 		if(ret == Placeholder.INSTANCE) {
 			reportTypeMismatch();
 		}
 		
 		return ret;
 	}
	@Override
	public final ArrayList<VariableRef> collectVarsWith(ArrayList<VariableRef> a, ArrayList<Formula> block
							 ) {
 		super.collectVarsWith(a, block);
 		// The loop variable is bound inside this node, so it is dropped from the collected
 		// references; ArrayList.remove drops only its first occurrence.
 		a.remove(compiler.symbolTable.variable);
 		return a;
 	}

}
