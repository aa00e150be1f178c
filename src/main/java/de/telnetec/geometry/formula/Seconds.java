/*
 * Returns the seconds elapsed since the symbol table's 'timestamp' entry, which is read as
 * milliseconds, with Complex.ZERO given as the fallback; for example, 2500 ms later gives 2.5.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names="seconds")
public class Seconds extends FormulaNode {
	public Seconds(CindyScriptCompiler p) {
		super(p);
	}
	
	@Override
	public final MathValue execute() {
		Complex ret = new Complex();
		Complex timestamp = compiler.symbolTable.lookup("timestamp", Complex.class,Complex.ZERO);
		ret.re = (System.currentTimeMillis() - timestamp.re)/1000.0;
		return ret;
	}
}
