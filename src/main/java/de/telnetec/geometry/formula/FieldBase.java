/*
 * Provides shared state and option parsing for the field-drawing functions. readOptions saves
 * graphics state, resets a ParticleSettings to defaults and fills it from named arguments, and
 * restoreGraphics calls grestore. The subclasses' callbacks write into result and read
 * colorFunction while drawing.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ParticleSettings;
import de.telnetec.toolkit.Colors;

import java.awt.Color;

/**
 * This class is the base class for field functions.
 */
public class FieldBase extends FormulaNode {
	Vec scratch = new Vec(0.0, 0.0, 0.0);
	/**
	 * One Point2D2 is shared by every toScreen call of the callbacks, so each returned point is
	 * overwritten by the next sample.
	 */
	Point2D2 result = new Point2D2();
	ParticleSettings options = new ParticleSettings();
	Formula colorFunction = Placeholder.INSTANCE;

	public FieldBase(CindyScriptCompiler compiler) {
		super(compiler);
		new Vec(0.0, 0.0, 0.0);
		new Vec(0.0, 0.0, 0.0);
		new Vec(0.0, 0.0, 0.0);
		new Vec(0.0, 0.0, 0.0);
	}

	final void restoreGraphics() {
		compiler.getDrawBuffer().grestore();
	}

	final void readOptions() {
		// The state is saved before any option, such as linecolor, changes the draw buffer.
		compiler.getDrawBuffer().gsave();

		// set defaults
		options.speed = 1.0;
		options.maxLength = 10.0;
		options.cellSize = 10.0;
		options.noise = 10.0;
		options.stepSize = 0.1;
		options.mode = 0;
		options.colorFrom = Color.red;
		options.colorTo = Color.blue;
		options.useFormula = false;
		options.formula = Placeholder.INSTANCE;
		this.colorFunction = Placeholder.INSTANCE;

		for (int i = 0; i < getNamedArgs().size(); i++) {
			var expr = getNamedArgs().get(i);
			String name = expr.argName;

			var v = expr.args[0].execute();
			compiler.symbolTable.variable.assign(Placeholder.INSTANCE);

			if (name.equals("color") || name.equals("color1")) {
				// A color given as a three-element list sets a fixed start color. Any other
				// non-missing expression is kept as a formula that the callbacks' getFormulaAt
				// evaluates at each position.
				if (v.getType() == LIST && ((ValueList) v).isVec3()) {
					options.colorFrom = Colors.colorOfFormula((ValueList) v);
				} else if (!expr.args[0].isMissing()) {
					options.formula = expr.args[0];
					this.colorFunction = expr.args[0];
					options.useFormula = true;
				}
			}
			if (name.equals("color2") && v.getType() == LIST) {
				options.colorTo = Colors.colorOfFormula((ValueList) v);
			}
			if (name.equals("linecolor") && v.getType() == LIST) {
				compiler.getDrawBuffer().setLineColorFrom((ValueList) v);
			}

			if (v.getType() == COMPLEX) {

				if (name.equals("factor")) {
					options.speed = ((Complex) v).re;
				} else if (name.equals("needlesize")) {
					// needlesize is halved into maxLength, so a needlesize of 8 gives 4.
					options.maxLength = ((Complex) v).re / 2.0;
				} else if (name.equals("jitter")) {
					options.noise = ((Complex) v).re;
				} else if (name.equals("move")) {
					options.stepSize = ((Complex) v).re;
				} else if (name.equals("resolution")) {
					options.cellSize = ((Complex) v).re;
				}
			}
			// stream true selects mode 1; false resets to mode 0.
			if (name.equals("stream") && v.getType() == BOOL) {
				if (((Bool) v).value) {
					options.mode = 1;
				} else {
					options.mode = 0;
				}
			}
		}
	}
}
