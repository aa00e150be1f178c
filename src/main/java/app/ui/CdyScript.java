/*
 * Runs CDY text synchronously by loading it into the engine's current document, then refocusing
 * and redrawing that document.
 */
package app.ui;

import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.StringValue;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

public final class CdyScript implements Executable {
	private CdyCompiler compiler;
	private String source;

	public CdyScript(CdyCompiler compiler, String source) {
		this.compiler = compiler;
		this.source = source;
	}

	/**
	 * this is not an asynchronous command.
	 */
	@Override
	public final boolean isAsync() {
		return false;
	}

	/**
	 * @return
	 * parse the CDY and reload the document
	 */
	@Override
	public final MathValue execute() {
		// Steps run in this order: elements are refreshed, the source is loaded with a new empty
		// table, focus returns to the engine's host, the construction is marked dirty before all
		// ports are filled, and a fixed "<Cdy>" string value is returned.
		Dispatcher document = compiler.getDocument();
		document.refreshElements();
		ExerciseFiles.loadFromSource(document, source, false, new Hashtable());
		document.setFocusPort(compiler.getHost());
		document.construction.dirty = true;
		document.fillAllPorts();
		return new StringValue("<Cdy>");
	}

}
