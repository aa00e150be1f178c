/*
 * Wraps the argument's list form in an outer list, so a row such as [1,2,3] becomes the one-row
 * matrix [[1,2,3]]. A value that is not a list reports a type mismatch and yields Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "rowmatrix", arity = 1)
public class RowMatrix extends FormulaNode {

	public RowMatrix(CindyScriptCompiler p) {
		super(p);
	}
	
	@Override
	public final MathValue execute() {
		MathValue a = args[0].execute().toList();

		if(a.getType() == LIST) {
			ValueList lll = (ValueList)a;
			ValueList ll = new ValueList();
			
			ll.add(lll);	
			return ll.copy();
		}
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}



}
