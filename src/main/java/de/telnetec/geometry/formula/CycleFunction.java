/*
 * Script function cycle turns a list into its closed chain of neighbour pairs: [a, b, c] gives
 * [[a, b], [b, c], [c, a]].
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "cycle", arity = 1)
public class CycleFunction extends FormulaNode {

	public CycleFunction(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing()) return Placeholder.INSTANCE;
		final ValueList a = args[0].execute().asList();

		if (14 == 14) {
			ValueList e = new ValueList();
			if (!a.isEmpty()) {
				// Pairs each element with its successor; an abort ends the loop early, but the
				// closing pair is still added.
				for (int i = 0; i < a.size() - 1; i++) {
					if (isAborted()) break;
					MathValue va = a.get(i);
					MathValue vb = a.get(i + 1);
					ValueList w = new ValueList();
					w.add(va);
					w.add(vb);
					e.add(w);
				}
				// Closing pair from the last element back to the first. A one-element list [a]
				// gives [[a, a]], and an empty list gives an empty result.
				MathValue va = a.get(a.size() - 1);
				MathValue vb = a.get(0);
				ValueList w = new ValueList();
				w.add(va);
				w.add(vb);
				e.add(w);
			}
			return e;
		}
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}

}
