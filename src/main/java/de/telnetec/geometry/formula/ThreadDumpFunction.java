/*
 * Prints the current thread's stack trace to standard error through Thread.dumpStack and returns
 * Placeholder, with no other effect.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/**
 * dumps the stack of the current thread
 * 
 */
@CindyScriptFunction(names = "threaddump")
public class ThreadDumpFunction extends FormulaNode {

	public ThreadDumpFunction(CindyScriptCompiler vm) {
		super(vm);
	}

	@Override
	public final MathValue execute() {
		Thread.dumpStack();
		return Placeholder.INSTANCE;
	}

}
