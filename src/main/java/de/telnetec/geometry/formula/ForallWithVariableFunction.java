package de.telnetec.geometry.formula;

/**
 * forall(list, v, expr): as forall(list, expr) with the variable v in place of "#".
 */
@CindyScriptFunction(names = "forall", arity = 3)
public class ForallWithVariableFunction extends ForallFunction {

	public ForallWithVariableFunction(CindyScriptCompiler compiler) {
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
