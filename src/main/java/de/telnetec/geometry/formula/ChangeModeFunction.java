/*
 * Switches the document's interaction mode to the one the factory returns for the argument's text
 * and answers the new mode as a string; an aborted run changes nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.CindyFunctionFactory;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;

@CindyScriptFunction(names = "changemode", arity = 1)
public class ChangeModeFunction extends FormulaNode {

	private BaseMode mode;

	public ChangeModeFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (isAborted())
			return Placeholder.INSTANCE;

		MathValue arg = args[0].execute();
		Dispatcher d = compiler.getDocument();
		CindyFunctionFactory factory = d.modeFactory;
		// default mode, used as fallback for unknown names
		if (mode == null)
			mode = factory.getMode("modes.Move()", null);
		d.mode.setValue(factory.getMode(arg.getText(), mode));
		return new StringValue(compiler, d.mode.value.toString());
	}
}
