/*
 * Implements "udplisten". The real part of a numeric argument, truncated to int, picks the port.
 * Zero or a positive value starts a listener on that port through the compiler. A negative value
 * stops the listener on its absolute value, so -5000 stops port 5000.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "udplisten", arity = 1)
public class UdpListenFunction extends FormulaNode {
    public UdpListenFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue arg = evaluateArg(args[0]);

        if (arg.getType() == COMPLEX) {
            Complex a = (Complex) arg;
            int port = (int) (a.re);
            if (port < 0)
                compiler.stopUdpListener(-port);
            else
                compiler.startUdpListener(port);
        }

        // handle errors in macros
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}
