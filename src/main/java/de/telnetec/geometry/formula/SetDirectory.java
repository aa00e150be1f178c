/*
 * Sets the 'loaddirectory' variable to the given string and adds a trailing slash when one is
 * absent, so 'data' becomes 'data/'. An argument that is not a string reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="setdirectory",arity=1)
public class SetDirectory extends FormulaNode {

	public SetDirectory(CindyScriptCompiler p) {
		super(p);
	}
	
	@Override
	public final MathValue execute() {
		MathValue s = args[0].execute();
				
		if(s.getType() == 13) {
			// A value with type code 13 is cast to StringValue and its raw value field is read.
			String st = ((StringValue)s).value;
			if(!st.endsWith("/")) {
				st+="/";
			}
			VariableRef v = compiler.symbolTable.removeVariable("loaddirectory");
			v.assign(new StringValue(compiler,st));
		} else {
			reportTypeMismatch();			
		}		
		return Placeholder.INSTANCE;
	}
}
