package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;

/**
 * forall(list, expr): evaluates expr with "#" bound to each element of the list in turn and gives
 * the last value. apply(list, expr) is the same loop giving the list of the values.
 */
@CindyScriptFunction(names = "forall", arity = 2)
public class ForallFunction extends FormulaNode {

	public ForallFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	VariableRef loopVariable() {
		return compiler.symbolTable.variable;
	}

	Formula body() {
		return args[1];
	}

	/** True for apply: the values are collected. */
	boolean collects() {
		return false;
	}

	@Override
	public final MathValue execute() {
		MathValue l = args[0].execute().toList();
		VariableRef var = loopVariable();
		if (l.getType() != LIST || var == null) {
			reportTypeMismatch();
			return Placeholder.INSTANCE;
		}
		ValueList list = (ValueList) l;
		ValueList values = new ValueList();
		MathValue result = Placeholder.INSTANCE;
		var.pushDefault();
		try {
			for (int i = 0; i < list.size() && !isAborted(); i++) {
				var.assign(list.get(i));
				result = body().execute();
				values.add(result);
			}
		} finally {
			var.popValue();
		}
		return collects() ? values : result;
	}

	@Override
	public ArrayList<VariableRef> collectVarsWith(ArrayList<VariableRef> a, ArrayList<Formula> block) {
		super.collectVarsWith(a, block);
		a.remove(loopVariable());
		return a;
	}
}
