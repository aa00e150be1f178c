package de.telnetec.geometry.formula;

/**
 * repeat(n, v, expr): as repeat(n, expr) with the variable v in place of "#".
 */
@CindyScriptFunction(names = "repeat", arity = 3)
public class RepeatWithVariableFunction extends RepeatFunction {

	public RepeatWithVariableFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	final VariableRef loopVariable() {
		return args[1] instanceof VariableRef ? (VariableRef) args[1] : null;
	}

	@Override
	final Formula body() {
		return args[2];
	}
}
