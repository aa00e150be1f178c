/*
 * Draws each element of a list argument through the inherited single-object drawing code; any
 * argument that is not a list draws nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

import java.util.Iterator;

@CindyScriptFunction(names = "drawall", arity = 1)
public class DrawAllFunction extends Draw {

	public DrawAllFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	// Draws every element of a list with the single-object drawing code.

	@Override
	protected final void drawObject(MathValue term) {
		if (term.getType() == LIST) {
			ValueList objs;
			for (Iterator iterator = (objs = (ValueList) term).iterator(); iterator
					.hasNext();) {
				MathValue m = (MathValue) iterator.next();
				// Calling super rather than this means an element is drawn as one object and is
				// not unpacked again by this override, so a nested list goes to the parent's
				// drawing code whole.
				super.drawObject(m);
			}
		}
	}
}
