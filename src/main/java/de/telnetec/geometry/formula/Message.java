/*
 * Script function message evaluates its argument, formats it with the shared ExpressionFormatter
 * and passes the text to the document's showStatus. Once execution is aborted the argument is not
 * evaluated; the result is always the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="message", arity=1)
public class Message extends FormulaNode {
	
	public Message(CindyScriptCompiler compiler) {
	    super(compiler);
	}
	@Override
	public final MathValue execute() {
		if (isAborted()) {
			return Placeholder.INSTANCE;
		}
		MathValue mval = args[0].execute();
		compiler.getDocument().showStatus(mval.describe(ExpressionFormatter.instance));
		return Placeholder.INSTANCE;
	}
}
