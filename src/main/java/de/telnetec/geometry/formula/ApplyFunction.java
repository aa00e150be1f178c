package de.telnetec.geometry.formula;

/**
 * apply(list, expr): the list of the values of expr with "#" bound to each element.
 */
@CindyScriptFunction(names = "apply", arity = 2)
public class ApplyFunction extends ForallFunction {

	public ApplyFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	final boolean collects() {
		return true;
	}
}
