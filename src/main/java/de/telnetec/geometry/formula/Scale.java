/*
 * For a complex argument z, adds to the draw buffer a dashed line between a matrix built from z
 * and one built from z after invert(), then returns z. Any other argument reports a type mismatch.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="scale",arity=1)
public class Scale extends FormulaNode {

	public Scale(CindyScriptCompiler p) {
		super(p);
	}
	@Override
	public final MathValue execute() {
		MathValue a = evaluateArg(args[0]);
		
		if(a.getType() == COMPLEX) {
			Complex z = (Complex)a;
			// tmp, mA and mB are fields reused on every call of this node rather than allocated
			// per call, so each execution overwrites them.
			tmp.assign(z).invert();
			mA.setFields(z.re,z.im,0,0,
						0,0,0,0,
						z.re,z.im,0,0,
						0,0,0,0,
						1,0);
			mB.setFields(tmp.re,tmp.im,0,0,
						 0,0,0,0,
						 tmp.re,tmp.im,0,0,
						 0,0,0,0,
						 1,0);
			compiler.getDrawBuffer().addDashedLine(mA,mB);
			return z;
		}
		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}
	private ComplexMatrix3 mA = new ComplexMatrix3();
	private ComplexMatrix3 mB = new ComplexMatrix3();
	private Complex tmp = new Complex();
	
}
