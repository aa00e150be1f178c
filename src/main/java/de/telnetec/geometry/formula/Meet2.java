/*
 * Script function meet takes two list arguments, turns each into a three-component vector and
 * returns their cross product as a list with mode set to 1.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

@CindyScriptFunction(names="meet", arity=2)
public class Meet2 extends FormulaNode {
	public Meet2(CindyScriptCompiler compiler) {
      super(compiler);
	}
	private Vec meetVector = new Vec(0, 0, 0);
	@Override
    public final MathValue execute() {
		if (args[0].isMissing() || args[1].isMissing()) {
			return Placeholder.INSTANCE;
		} else {
			MathValue vval1 = evaluateAsList(args[0]);
			MathValue vval2 = evaluateAsList(args[1]);
			// Arguments that are present but cannot be evaluated as lists are reported as a type
			// mismatch.
			if (vval1.isMissing() || vval2.isMissing()) {
				reportTypeMismatch();
				return Placeholder.INSTANCE;
			}
			final Vec v1 = ((ValueList) vval1).toVec();
			final Vec v2 = ((ValueList) vval2).toVec();
			// If either list cannot become a vector, the placeholder is returned without a
			// mismatch report.
			if (v1 != null && v2 != null) {
			  this.meetVector.setCrossProduct(v1, v2);
			  final ValueList result = meetVector.toFormula();
			  result.mode = 1;
			  return result;
			} else {
			  return Placeholder.INSTANCE;
			}
		}
	}
}
