/*
 * Sets the force on a point driven by a Mass behavior. The first argument must be a point element
 * whose behavior is a Mass, and the second must be a list for which isVec2 holds. Every other
 * combination, including missing arguments, is ignored silently, and the result is always
 * Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names="setforce",arity=2)
public class SetForce extends FormulaNode {

	public SetForce(CindyScriptCompiler p) {
		super(p);
	}
	@Override
	public final MathValue execute() {
		if(args[0].isMissing() || args[1].isMissing()) {				
			return Placeholder.INSTANCE;
		}
		
		MathValue m = args[0].execute();
		
		MathValue v = evaluateArg(args[1]);
		if(m.getType() == 11) {
			PGElement e = (PGElement)m;
			if(e.isPoint() && v.getType() == LIST && ((ValueList)v).isVec2()) {
 				PGPoint p = (PGPoint)e;
 				if(p.getBehavior()!=null && p.getBehavior() instanceof Mass) {
					Mass mass = (Mass)p.getBehavior();
					
					Vec2 f = ((ValueList)v).toVec2();
					
					mass.forceX = f.re1;
					// The y component is stored negated, so a vector (1,2) stores forceX 1 and
					// forceY -2.
					mass.forceY = -f.re2;
					
				}
				
 			}
 			
 		}
		return Placeholder.INSTANCE;
	}

}
