/*
 * Returns the distinct elements of a list in sorted order. It sorts a copy of the list with
 * ValueComparisons.defaultComparator, then keeps each element that equalValues finds different
 * from the last one kept.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.Collections;

@CindyScriptFunction(names="set",arity=1)
public class SortUnique extends FormulaNode {

	public SortUnique(CindyScriptCompiler p) {
		super(p);
	}
	
	@Override
	public final MathValue execute() {
		if (args[0].isMissing() ) {
 			return Placeholder.INSTANCE;
 		}
		MathValue a = args[0].execute().toList();

 		if(a.getType() == LIST) {
 			ValueList l = new ValueList();
 			ValueList lcopy = new ValueList();
 			// Sorting a separate list leaves the order of the argument's list untouched.
 			lcopy.addAll((ValueList)a);
 			
 			Collections.sort(lcopy,ValueComparisons.defaultComparator);
 			
 			for(int i=0;i<lcopy.size();i++) {
 				MathValue r = lcopy.get(i);
 				
 				// Equal values lie next to each other after sorting, so checking only the last
 				// kept element drops duplicates; for example, [1,2,3,3] yields [1,2,3]. The i == 0
 				// test avoids calling get on an empty result.
 				if(i == 0 || ! ValueComparisons.equalValues(r,l.get(l.size()-1))) {
					l.add(r);
 				}
 			}
			return l;
 		}	
 		reportTypeMismatch();
 		return Placeholder.INSTANCE;
	}
	

}
