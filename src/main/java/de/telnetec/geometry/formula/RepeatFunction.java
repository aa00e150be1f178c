package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;

/**
 * repeat(n, expr): evaluates expr n times with "#" bound to 1, 2, ..., n and gives the last value.
 */
@CindyScriptFunction(names = "repeat", arity = 2)
public class RepeatFunction extends FormulaNode {

	public RepeatFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/** The loop variable: "#" here, the named one in the three-argument form. */
	VariableRef loopVariable() {
		return compiler.symbolTable.variable;
	}

	Formula body() {
		return args[1];
	}

	@Override
	public final MathValue execute() {
		MathValue n = evaluateArg(args[0]);
		VariableRef var = loopVariable();
		if (n.getType() != COMPLEX || var == null) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		int count = (int) Math.round(((Complex) n).re);
		MathValue result = Placeholder.INSTANCE;
		var.pushDefault();
		try {
			for (int i = 1; i <= count && !isAborted(); i++) {
				var.assign(new Complex(i));
				result = body().execute();
			}
		} finally {
			var.popValue();
		}
		return result;
	}

	@Override
	public ArrayList<VariableRef> collectVarsWith(ArrayList<VariableRef> a, ArrayList<Formula> block) {
		super.collectVarsWith(a, block);
		a.remove(loopVariable());
		return a;
	}
}
