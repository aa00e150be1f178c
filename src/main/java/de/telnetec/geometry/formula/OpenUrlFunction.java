/*
 * Opens the URL given as a string through BrowserControl, targeting a named frame when a string
 * frame argument is supplied. A non-string argument gives the placeholder without a mismatch
 * report, and a malformed URL prints its stack trace. Every path returns the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.BrowserControl;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import java.net.MalformedURLException;
import java.net.URL;

@CindyScriptFunction(names = { "openurl" }, arity = 1)
public class OpenUrlFunction extends FormulaNode {

    public OpenUrlFunction(CindyScriptCompiler compiler) {
        super(compiler);
    }

    private String frameName;

    @Override
    public final MathValue execute() {
        MathValue a0 = evaluateArg(args[0]);
        // type 13: string
        if (a0.getType() != 13) {
            return Placeholder.INSTANCE;
        }

        // Reset on each call so that a frame from an earlier call is not reused.
        frameName = null;

        for (int i = 0; i < getNamedArgs().size(); i++) {
            NamedArgument na = getNamedArgs().get(i);
            String name = na.argName;
            MathValue value = evaluateArg(na.args[0]);
            // A frame argument that is not a string is ignored, and the default openUrl is used.
            if (name.equals("frame") && value.getType() == 13) {
                frameName = ((StringValue) value).value;
            }
        }

        try {
            URL url = new URL(a0.getText());
            if (frameName == null)
                BrowserControl.openUrl(url, compiler.getDocument());
            else
                BrowserControl.openUrl(url, frameName, compiler.getDocument());
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
        }
        return Placeholder.INSTANCE;
    }
}
