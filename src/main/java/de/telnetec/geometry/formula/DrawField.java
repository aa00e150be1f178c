/*
 * Registers a vector-field drawing. After readOptions it collects the variables used in the field
 * expression and chooses which symbols receive each sample position. It then hands a FieldCallback
 * to the draw buffer, which evaluates the expression once per sample.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

import java.util.ArrayList;

/**
 * The CindyScript drawfield() function.
 */
@CindyScriptFunction(names = "drawfield", arity = 1)
public class DrawField extends FieldBase {
	public DrawField(CindyScriptCompiler compiler) {
		super(compiler);
	}

	/**
	 * Set in execute and read by FieldCallback.toScreen, which binds the sample's x, y and the
	 * pair [x, y] into these variables.
	 */
	VariableRef xVariable = null;
	VariableRef yVariable = null;
	VariableRef zVariable = null;
	Complex xSample = new Complex();
	Complex ySample = new Complex();
	ValueList samples = new ValueList();

	@Override
	public final MathValue execute() {
		readOptions();

		var vars = new ArrayList<VariableRef>();
		args[0].collectVars(vars);
		this.xVariable = compiler.symbolTable.xVariable;
		this.yVariable = compiler.symbolTable.yVariable;
		this.zVariable = compiler.symbolTable.variable;

		// A lone variable receives the pair. With several variables, the first match in this order
		// wins: "#", then "x" together with "y" (which take the coordinates while the pair
		// variable keeps its default), then a variable whose value is missing, then "p", then "z".
		// If nothing matches, the defaults stay.
		if (vars.size() == 1) {
			zVariable = vars.get(0);
		} else {
			// "#", then x and y, then an unset variable, then "p", then "z"
			search: {
				for (var v : vars) {
					if ("#".equals(v.code)) {
						zVariable = v;
						break search;
					}
				}
				boolean gotX = false;
				boolean gotY = false;
				VariableRef xV = null;
				VariableRef yV = null;
				for (var v : vars) {
					if ("x".equals(v.code)) {
						gotX = true;
						xV = v;
					}
					if ("y".equals(v.code)) {
						gotY = true;
						yV = v;
					}
				}
				if (gotX && gotY) {
					xVariable = xV;
					yVariable = yV;
					break search;
				}
				for (var v : vars) {
					if (v.execute().isMissing()) {
						zVariable = v;
						break search;
					}
				}
				for (var v : vars) {
					if ("p".equals(v.code)) {
						zVariable = v;
						break search;
					}
				}
				for (var v : vars) {
					if ("z".equals(v.code)) {
						zVariable = v;
						break search;
					}
				}
			}
		}

		var callback = new FieldCallback(this);
		compiler.getDrawBuffer().addPairOp(callback, options);

		return de.telnetec.math.Placeholder.INSTANCE;
	}
}
