/*
 * Sends the first argument's value to the widget instance's logEvent. The level comes from a named
 * argument 'level' when that evaluates to a complex value, and is 1 otherwise. Nothing is sent
 * without a widget instance, and the result is always Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.CindyWidgetInstance;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="sendlog",arity=1)
public class SendLog extends FormulaNode {

	public SendLog(CindyScriptCompiler p) {
		super(p);
	}
	@Override
	public final MathValue execute() {
		MathValue v = args[0].execute();
		int level = 1;
		for(NamedArgument n : getNamedArgs()) {
			String name = n.argName;
			// Every named argument is executed, including ones other than level.
			MathValue val = n.args[0].execute();			
			if("level".equals(name)) {
				if(val.getType() == COMPLEX) {
					// The cast truncates toward zero, so 2.7 gives level 2; with repeated level
					// arguments, the last one wins.
					level = (int)val.toDouble();
				}
			}
		}

		CindyWidgetInstance ins = compiler.getDocument().getWidgetSettings().getInstance();
		if(ins != null) {
			ins.logEvent(level,v);
		}
		return Placeholder.INSTANCE;
	}


}
