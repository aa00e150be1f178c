/*
 * Script function curview. It returns a ViewValue for the compiler's host viewport, or, when there
 * is none, for the viewport of the application's active frame.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Application;
import de.telnetec.controls.Preferences;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.ports.ViewPort;

@CindyScriptFunction(names = "curview")
public class CurViewFunction extends FormulaNode {

    public CurViewFunction(final CindyScriptCompiler compiler) {
	super(compiler);
    }

    @Override
    public final MathValue execute() {
	/*
	 * try the compiler's ViewPort, else use the main application's active
	 * ViewPort
	 */
	ViewPort port = compiler.getHost();
	if (port == null) {
	    // In restricted mode there is no fallback to the active frame: without a host viewport the
	    // result is the placeholder.
	    if (Preferences.isRestricted()) return Placeholder.INSTANCE;
	    port = Application.getInstance().getActiveFrame().getViewPort();
	    return new ViewValue(this, port);
	}
	return new ViewValue(this, port);
    }

}
