/*
 * Returns the visible screen area as a closed four-corner path wrapped in a ShapeValue. Each of
 * the four corner lists from ports.computeBounds is turned into a Vec and normalized with
 * normalizeZ, and the corners are joined in order.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;

import java.awt.geom.GeneralPath;

@CindyScriptFunction(names = "screen")
public class Screen2 extends FormulaNode {
	public Screen2(CindyScriptCompiler p) {
		super(p);
	}
	@Override
	public final MathValue execute() {
		ValueList screen = compiler.getDocument().ports.computeBounds();
				
		GeneralPath gp = new GeneralPath();
		Vec v;
		v = ((ValueList)screen.get(0)).toVec();
		v.normalizeZ();
		// Every corner's y is negated in the path; for example, a corner at (2,3) is placed at
		// (2,-3).
		gp.moveTo((float)v.realX,-(float)v.realY);
		v = ((ValueList)screen.get(1)).toVec();
		v.normalizeZ();
		gp.lineTo((float)v.realX,-(float)v.realY);
		v = ((ValueList)screen.get(2)).toVec();
		v.normalizeZ();
		gp.lineTo((float)v.realX,-(float)v.realY);
		v = ((ValueList)screen.get(3)).toVec();
		v.normalizeZ();
		gp.lineTo((float)v.realX,-(float)v.realY);
		gp.closePath();
		
		ShapeValue result = new ShapeValue(compiler);
		result.shape = gp;
		return result;
	}

}
