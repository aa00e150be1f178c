/*
 * Declares its variable arguments as local variables. Each one gets a fresh default value pushed,
 * all are registered together in the symbol table, and their names are returned as a list of
 * strings.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.toolkit.ClassArgPair;

import java.util.ArrayList;

@CindyScriptFunction(names = "mtlocal")
public class MtLocalFunction extends FormulaNode {
	public MtLocalFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		System.err.println("Calling MTLOCAL");
		ValueList vl = new ValueList();
		ArrayList<ClassArgPair> list = new ArrayList<ClassArgPair>();
		for (Formula arg : args) {
			// Arguments that are not plain variable references are skipped.
			if (arg.getType() == VAR) {
				VariableRef vr = (VariableRef) arg;
				list.add(new ClassArgPair(vr, null));
				vr.pushDefault();
				vl.add(new StringValue(compiler, vr.code.toString()));
			}
		}
		compiler.symbolTable.addLocals(list);
		return vl;
	}
}
