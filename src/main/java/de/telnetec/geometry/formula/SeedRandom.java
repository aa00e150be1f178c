/*
 * Reseeds the shared ValueComparisons.random generator with the argument's real part, truncated
 * toward zero to a long, and returns 0; for example, 3.9 seeds with 3.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(names="seedrandom",arity=1)
public class SeedRandom extends ComplexUnaryFunction {

	public SeedRandom(CindyScriptCompiler p) {
		super(p);
	}
		
	@Override
	final void apply(Complex ret, Complex a) {
		ValueComparisons.random.setSeed((long)a.re);
		ret.set(0,0);
	}
}
