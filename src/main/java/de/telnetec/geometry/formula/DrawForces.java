/*
 * Draws forces for a point. Only when the argument is a type-11 element whose behavior is a Mass
 * are options read (which saves graphics state), a PointDragHandler registered with the draw
 * buffer, and the state restored; any other input draws nothing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.animations.Mass;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;

/**
 * The CindyScript drawforces() function.
 */
@CindyScriptFunction(names = "drawforces", arity = 1)
public class DrawForces extends FieldBase {
	public DrawForces(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		var point = args[0].execute();
		Dispatcher drawContext = compiler.getDocument();
		if (point.getType() == 11 && ((PGElement) point).getBehavior() instanceof Mass) {
			readOptions();

			var p = new PointDragHandler(this, point, drawContext);
			compiler.getDrawBuffer().addPairOp(p, options);
			restoreGraphics();
		}
		return de.telnetec.math.Placeholder.INSTANCE;
	}
}
