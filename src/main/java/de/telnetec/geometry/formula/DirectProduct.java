/*
 * Pairs every element of one evaluated list with every element of another, giving a list of
 * two-element lists. If either argument is not a list after asList, it reports a type mismatch and
 * returns the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * The CindyScript directproduct function.
 */
@CindyScriptFunction(names = "directproduct", arity = 2)
public class DirectProduct extends FormulaNode {
	public DirectProduct(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		var firstArg = this.args[0].execute().asList();
		var secondArg = this.args[1].execute().asList();
		if (firstArg.getType() == LIST && secondArg.getType() == LIST) {
			var result = new ValueList();
			// The first list drives the outer loop, so [1,2] with [a,b] yields
			// [[1,a],[1,b],[2,a],[2,b]], and an empty list on either side gives an empty result.
			for (int i = 0; i < firstArg.size(); ++i) {
				var element1 = firstArg.get(i);
				for (int j = 0; j < secondArg.size(); ++j) {
					var element2 = secondArg.get(j);
					var pair = new ValueList();
					pair.add(element1);
					pair.add(element2);
					result.add(pair);
				}
			}
			return result;
		} else {
			reportTypeMismatch();
			return de.telnetec.math.Placeholder.INSTANCE;
		}
	}
}
