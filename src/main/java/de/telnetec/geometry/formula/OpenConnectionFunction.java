/*
 * Opens a TCP socket for openconnection and wraps it, with a line reader and a print writer, in a
 * connection object that is returned to the script. A true noflush named argument turns off
 * auto-flush on the writer. Any failure while connecting produces two warnings and yields the
 * placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.comm.CindyConnection;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

@CindyScriptFunction(names = { "openconnection" }, arity = 2)
public class OpenConnectionFunction extends FormulaNode {

    public OpenConnectionFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    // Holds the last connection this node opened; each successful call replaces it.
    private CindyConnection connection;

    private boolean noFlush;

    @Override
    public final MathValue execute() {
        if (args[0].isMissing() || args[1].isMissing())
            return Placeholder.INSTANCE;

        // Reset on each call so that an earlier noflush setting does not carry over.
        noFlush = false;
        for (int i = 0; i < getNamedArgs().size(); i++) {
            NamedArgument na = getNamedArgs().get(i);
            String name = na.argName;
            MathValue value = na.evaluateArgument();
            // type 1: boolean
            if ("noflush".equals(name) && value.getType() == BOOL) {
                noFlush = value.asBoolean();
            }
        }

        MathValue a0 = args[0].execute();
        MathValue a1 = args[1].execute();

        // expects a string host (type 13) and a numeric port (type 2)
        if (a0.getType() != 13 || a1.getType() != COMPLEX) {
            reportTypeMismatch();
            return Placeholder.INSTANCE;
        }

        String host = a0.getText();
        // The port is rounded to the nearest integer, so 8080.4 connects to 8080.
        int port = (int) Math.round(a1.toDouble());
        try {
            Socket s = new Socket(host, port);
            // Reads block for at most 5000 ms before throwing a SocketTimeoutException.
            s.setSoTimeout(5000);
            BufferedReader br = new BufferedReader(new InputStreamReader(s.getInputStream()));
            // The second argument enables PrintWriter auto-flush on println, printf and format.
            PrintWriter pw = new PrintWriter(s.getOutputStream(), (!noFlush));
            pw.flush();

            connection = CindyConnection.create(s, br, pw);
            return new ObjectValue(connection);
        } catch (Exception ex) {
            warn("CONNECTION FAILED in openconnection(): " + ex.getMessage());
            warn("Cannot connect with" + host + " on port " + port);
            System.err.println(ex);
            return Placeholder.INSTANCE;
        }
    }
}
