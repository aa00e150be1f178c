/*
 * Registers a complex-field drawing. After readOptions it picks the variable that will receive
 * each sample as a complex number, then passes a FieldComplexCallback to the draw buffer to
 * evaluate the expression per sample.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Point2D2;

import java.util.ArrayList;

/**
 * The CindyScript drawfieldcomplex() function.
 */
@CindyScriptFunction(names = "drawfieldcomplex", arity = 1)
public class DrawFieldComplex extends FieldBase {
	public DrawFieldComplex(CindyScriptCompiler compiler) {
		super(compiler);
		new Point2D2();
	}

	Complex value = new Complex();
	Complex derivative = new Complex();
	Complex product = new Complex();
	VariableRef xVariable = null;
	VariableRef yVariable = null;
	VariableRef zVariable = null;

	@Override
	public final MathValue execute() {
		readOptions();

		ArrayList<VariableRef> vars = new ArrayList<>();
		args[0].collectVars(vars);
		xVariable = compiler.symbolTable.xVariable;
		yVariable = compiler.symbolTable.yVariable;
		zVariable = compiler.symbolTable.variable;

		// A lone variable is used directly. Otherwise "#" is preferred over "z", and with neither
		// present the symbol table default stays.
		if (vars.size() == 1) {
			zVariable = vars.get(0);
		} else {
			// "#" takes precedence over "z"
			search: {
				for (var v : vars) {
					if ("#".equals(v.code)) {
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

		var callback = new FieldComplexCallback(this);
		compiler.getDrawBuffer().addPairOp(callback, options);

		return de.telnetec.math.Placeholder.INSTANCE;
	}
}
