/*
 * Writes the integer part of its argument into the widget settings' defaultSize field and returns
 * Placeholder. Any exception thrown while evaluating or storing is printed and swallowed.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="setmaxscore",arity = 1)
public class SetMaxScore extends FormulaNode {

	public SetMaxScore(CindyScriptCompiler p) {
		super(p);
	}
	
	@Override
	public final MathValue execute() {
		if(args[0].isMissing()) {
			return Placeholder.INSTANCE;				
		}
		try {
			// The int cast truncates, so 7.8 stores 7.
			compiler.getDocument().getWidgetSettings().defaultSize = (int)args[0].execute().toDouble();
		} catch(Exception e) {
			System.out.println("Exception in OpSetMaxScore:"+e);
		}
		
		return Placeholder.INSTANCE;
	}


}
