/*
 * Logical or for the or function and the % operator. The non-short-circuit | combines two values
 * already evaluated as booleans.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;

@CindyScriptFunction(names = { "or" }, arity = 2)
@CindyScriptOperator(name = "%", precedence = 350)
public class OrFunction extends BooleanBinaryOperator {

    public OrFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    final boolean apply(Bool a1, Bool a2) {
        return a1.value | a2.value;
    }
}
