/*
 * Script function that builds an m-by-n list of lists of Complex zeros from two numeric arguments.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "zeromatrix", arity = 2)
public class ZeroMatrixFunction extends FormulaNode {

	public ZeroMatrixFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		MathValue m = args[0].execute();
		MathValue n = args[1].execute();
		// A non-complex argument reports a type mismatch and yields Placeholder.
		if (m.getType() != COMPLEX || n.getType() != COMPLEX) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}

		ValueList list = new ValueList();
		// Sizes are the real parts truncated toward zero, so 2.7 gives 2; e.g. 2 and 3 give two
		// rows of three zeros.
		int len = (int) ((Complex) m).re;
		int col = (int) ((Complex) n).re;
		// A size below 1 after truncation, such as 0.5, yields Placeholder rather than an empty
		// list.
		if (len <= 0 || col <= 0)
			return Placeholder.INSTANCE;

		for (int i = 1; i <= len; i++) {
			ValueList zeroList = new ValueList();
			for (int j = 1; j <= col; j++) {
				zeroList.add(new Complex(0.0));
			}
			list.add(zeroList);
		}
		return list;
	}
}
