/*
 * Implements the one-argument script function closeconnection. When the argument evaluates to a
 * type 15 value whose wrapped object is a CindyConnection, it flushes and closes the connection's
 * writer, closes its socket and then calls disconnect. Every path returns the placeholder, so
 * callers get no success flag back.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.CindyConnection;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "closeconnection", arity = 1)
public class CloseConnection extends FormulaNode {

    public CloseConnection(CindyScriptCompiler compiler) {
        super(compiler);
    }

    @Override
    public final MathValue execute() {
        // A missing argument returns at once, without evaluating anything and without a mismatch
        // report.
        if (this.args[0].isMissing()) {
            return Placeholder.INSTANCE;
        }
        MathValue arg0Val;
        // Only a type 15 value is unwrapped. Any other type is reported through reportTypeMismatch, and
        // both paths return the placeholder.
        if ((arg0Val = this.args[0].execute()).getType() == 15) {
            Object wrapped;
            // A wrapped object that is not a CindyConnection falls through to the placeholder with
            // no report.
            if ((wrapped = ((ObjectValue) arg0Val).getWrapped()) instanceof CindyConnection) {
                CindyConnection cindyConnection;
                (cindyConnection = (CindyConnection) wrapped).getWriter().
                        flush();
                cindyConnection.getWriter().close();
                // Socket close failures are caught so that disconnect below still runs; the writer
                // calls above have no catch here.
                try {
                    cindyConnection.getSocket().close();
                } catch (Exception e) {
                    this.warn("CLOSING CONNECTION FAILED in closeconnection(): ".concat(e.getMessage()));
                    System.err.println(e);
                }

                // Runs whether or not the socket close succeeded.
                cindyConnection.disconnect();
            }

            return Placeholder.INSTANCE;
        } else {
            this.reportTypeMismatch();
            return Placeholder.INSTANCE;
        }
    }
}
