/*
 * Implements "udpreceive": it takes the truncated real part of the argument as a port and returns
 * the compiler's data for that port as a string.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "udpreceive", arity = 1)
public class UdpReceiveFunction extends FormulaNode {
    public UdpReceiveFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        MathValue arg = evaluateArg(args[0]);

        String data;
        if (arg.getType() == COMPLEX) {
            Complex a = (Complex) arg;
            int port = (int) (a.re);
            // A port of zero or below, or a null from getUdpData, falls through to the
            // type-mismatch report and the placeholder.
            if (port > 0 && (data = compiler.getUdpData(port)) != null)
                return new StringValue(compiler, data);
        }

        // handle errors in macros
        reportTypeMismatch();
        return Placeholder.INSTANCE;
    }
}
