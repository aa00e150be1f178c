package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * Named value lookup and assignment, plus listing of the variable names.
 */
public interface FormulaScope {
	public MathValue lookupValue(final String name);

	public void removeVariable(final String name);

	public void setVariable(final String varname, final MathValue arg);

	public ValueList addVariableNames(CindyScriptCompiler compiler, final ValueList names);

}
