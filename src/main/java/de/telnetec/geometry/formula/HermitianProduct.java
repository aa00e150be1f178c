/*
 * Computes the Hermitian product of two arguments. For two complex numbers a and b it returns a
 * times the conjugate of b, and for two lists it returns ValueList.dotProduct. Any other pairing
 * reports a type mismatch and yields Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names={"hermiteanproduct","hermitianproduct"},arity = 2)
public class HermitianProduct extends FormulaNode {
	
	public HermitianProduct(CindyScriptCompiler p) {
		super(p);
	}

	@Override
 	public final MathValue execute() {
 		MathValue a = evaluateArg(args[0]);
 		MathValue b = evaluateArg(args[1]);

		
		if(a.getType() == COMPLEX && b.getType() == COMPLEX) {
 			Complex c = new Complex();
 			// b is conjugated first; for example, a = 1+2i and b = 3+4i give (3-4i)(1+2i) = 11+2i.
 			c.set(((Complex)b).re, -((Complex)b).im);
 			c.multiply((Complex)a);
 			return c;				
		} else {
			if(a.getType() == LIST && b.getType() == LIST) {
				return (Complex) ValueList.dotProduct((ValueList)a,(ValueList)b);
			}
		}
 		reportTypeMismatch();
 		return Placeholder.INSTANCE;				
	}

}
