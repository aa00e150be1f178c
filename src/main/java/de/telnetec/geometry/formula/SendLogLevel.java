/*
 * Logs the first argument's value to the widget instance at the level given by the second
 * argument. The level defaults to 1 when that argument is missing or not complex. The result is
 * always Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.CindyWidgetInstance;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="sendloglevel",arity=2)
public class SendLogLevel extends FormulaNode {

	public SendLogLevel(CindyScriptCompiler p) {
		super(p);
	}
	@Override
	public final MathValue execute() {

		// The level is evaluated before the message, so the second argument's side effects happen
		// first; for example, 3.9 gives level 3.
		int level = 1;
		if(!args[1].isMissing()) {
			MathValue v = args[1].execute();	
			if(v.getType() == COMPLEX) {
				level = (int)v.toDouble();
			}
		}
		MathValue v = args[0].execute();
		CindyWidgetInstance ins = compiler.getDocument().getWidgetSettings().getInstance();

		if(ins != null) {
			ins.logEvent(level,v);
		}
		return Placeholder.INSTANCE;
	}

}
