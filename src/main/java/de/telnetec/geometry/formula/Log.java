/*
 * Script function log sets the output to the principal complex logarithm of its argument.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;

@CindyScriptFunction(names="log", arity=1)
public class Log extends ComplexUnaryFunction {
    public Log(CindyScriptCompiler cs) {
      super(cs);
    }

    @Override
    final void apply(Complex o, Complex c) {
      o.setLogPrincipal(c);
    }
}
