package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;

/**
 * A value that carries its own script functions by name (construction elements).
 */
public interface CindyValue {

    void removeUserFunction(String funcname);

    void setUserFunction(String functionname, MathValue value);

    ValueList addFunctionNames(CindyScriptCompiler cs, ValueList data);

    MathValue getUserFunction(String name);
}
