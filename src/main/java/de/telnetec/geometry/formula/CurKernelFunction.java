/*
 * Script function curkernel; each call wraps the compiler's document, used as a dispatcher, in a
 * new KernelValue.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "curkernel")
public class CurKernelFunction extends FormulaNode {

	public CurKernelFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		return new KernelValue(this, compiler.getDocument());
	}

}
