/*
 * Approximates a tangent line. The first argument is evaluated with the parameter variable set
 * just below and just above the second argument's value, and the line through the two resulting
 * points is taken as a cross product. A number result v at parameter t gives the point (t, v); a
 * 2-vector result is used as the point. The parameter variable is pushed before the samples and
 * popped afterwards. A missing or wrongly typed result gives Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;

/**
 * returns the line through two points of a function or curve evaluated
 * slightly before and after the given parameter
 */
@CindyScriptFunction(names = "tangent", arity = 2)
public class TangentFunction extends FormulaNode {

	/**
	 * f1 is the curve expression, f2 the parameter expression and f3 the compiler's parameter
	 * variable.
	 */
	private Formula f1, f2, f3;
	private Complex z1 = new Complex();
	private Vec p1 = new Vec(0, 0, 0);
	private Vec p2 = new Vec(0, 0, 0);
	private Complex eps = new Complex(0.000001);

	private Vec res = new Vec(0, 0, 0);

	public TangentFunction(CindyScriptCompiler comp) {
		super(comp);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing() || args[1].isMissing()) {
			return Placeholder.INSTANCE;
		}

		f1 = args[0];
		f2 = args[1];
		f3 = compiler.symbolTable.variable;

		// eps is reset to 0.0001 on each call, before a named eps or EPS argument can override it.
		eps.setReal(0.0001);
		for (int f = 0; f < getNamedArgs().size(); f++) {
			String name = getNamedArgs().get(f).argName;
			MathValue val = getNamedArgs().get(f).args[0]
					.execute();
			if (name.equals("EPS") && val.getType() == MathValue.COMPLEX) {
				eps.assign((Complex) val);
			}
			if (name.equals("eps") && val.getType() == MathValue.COMPLEX) {
				eps.assign((Complex) val);
			}

		}

		

		((VariableRef) f3).pushDefault();


		// The parameter expression is evaluated once here to check its type, and again before each
		// sample.
		MathValue c0 = f2.execute();
		boolean bad = c0.isMissing() || c0.getType() != MathValue.COMPLEX;
		
		if (!bad)
		{
			z1.assign((Complex) f2.execute());
			// With t = 2 and eps = 0.0001, the first sample is taken at 1.9999 and the second at
			// 2.0001.
			z1.subtract(eps);
			((VariableRef) f3).assign(z1);

			MathValue v0 = f1.execute();
			
			if (v0.isMissing())
				res = null;
			else if (v0.getType() == MathValue.COMPLEX) {
				// A number result v gives the homogeneous point (z1, v, 1).
				p1.setFromComplexes(z1, (Complex) v0, Complex.ONE);
				z1.assign((Complex) f2.execute());
				z1.add(eps);
				((VariableRef) f3).assign(z1);
				MathValue v1 = f1.execute();
				if (v1.isMissing() || v1.getType() != MathValue.COMPLEX) {
					res = null;
				} else {
					p2.setFromComplexes(z1, (Complex) v1, Complex.ONE);
					// The cross product of two homogeneous points is the line through both. The
					// result is scaled by normalizeLargest and tagged 2.
					res.setCrossProduct(p1, p2).normalizeLargest();
					res.tag = 2;
				}
			}
			else if (v0.getType() == MathValue.LIST && ((ValueList)v0).isVec2())
			{
				p1.setFromValueList((ValueList)v0);

				z1.assign((Complex) f2.execute());
				z1.add(eps);
				((VariableRef) f3).assign(z1);
				MathValue v1 = f1.execute();
				if (v1.isMissing() || v1.getType() != MathValue.LIST || !((ValueList)v1).isVec2()) {
					res = null;
				} else {
					p2.setFromValueList((ValueList)v1);
					res.setCrossProduct(p1, p2).normalizeLargest();
					res.tag = 2;
				}
			}
			else
				res = null;
			
		}
		else
			res = null;
		
		// This pops the value pushed by pushDefault and runs on every path, whether or not a line
		// was found.
		compiler.symbolTable.variable.popValue();

		
		if (res == null)
		{
			// res was set to null on failure, so a fresh Vec is put back for the next call.
			res = new Vec(0,0,0);
			return Placeholder.INSTANCE;
		}

		return res.toFormula();
	}

}
