/*
 * Fires a widget event. When the first argument evaluates to type code 13, its label is the
 * command and the executed second argument is the payload, passed to fireCindyEvent if a widget
 * instance exists. Other types report a type mismatch, and the result is always Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.CindyWidgetInstance;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="sendxwidgetcommand",arity=2)
public class SendXWidgetCommand extends FormulaNode {

	public SendXWidgetCommand(CindyScriptCompiler p) {
		super(p);
	}
	@Override
	public final MathValue execute() {
		MathValue v = args[0].execute();
		// A missing first value returns before the type check, so no mismatch is reported for it.
		if(v.isMissing()) {
 			return Placeholder.INSTANCE;
		}
		if(v.getType() == 13) {
			String cmd = args[0].getLabel();
			v = args[1].execute();				
			CindyWidgetInstance ins = compiler.getDocument().getWidgetSettings().getInstance();
			if(ins != null) {
				ins.fireCindyEvent(cmd,v);
			}

		} else {
			reportTypeMismatch();
		}
	
		return Placeholder.INSTANCE;
	}


}
