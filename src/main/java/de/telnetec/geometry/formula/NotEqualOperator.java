/*
 * Registers the "<>" operator at precedence 300; all evaluation is inherited from
 * NotEqualOperator2 unchanged.
 */
package de.telnetec.geometry.formula;

/**
 * "<>": the same test as "!=".
 */
@CindyScriptOperator(name = "<>", precedence = 300)
public class NotEqualOperator extends NotEqualOperator2 {

	public NotEqualOperator(CindyScriptCompiler compiler) {
		super(compiler);
	}
}
