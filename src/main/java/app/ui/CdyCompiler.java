/*
 * Script engine for CDY text: compile wraps the source and this engine in a CdyScript, whose
 * execute later reads the document and host back from this engine, and editors get a CdyEditor as
 * highlighter.
 */
package app.ui;

import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ParenHighlighter;
import de.telnetec.api.scripting.ScriptEngine2;

import javax.swing.JTextPane;

public final class CdyCompiler extends ScriptEngine2 {

	@Override
	public final String getName4() {
		return "de.telnetec.parser.CdyCompiler";
	}

	@Override
	public final String getExtension() {
		return "CDY";
	}

	@Override
	public final String getSource() {
		return "cdy";
	}

	/**
	 * No setup is needed, and execute on the engine itself does nothing either.
	 */
	@Override
	public final void init() {
	}

	@Override
	public final void execute() {
	}

	/**
	 * the new script to run
	 */
	@Override
	public final Executable compile(String source, String name) {
		return new CdyScript(this, source);
	}

	/**
	 * @param textPane
	 * create the syntax highlighter for the editor
	 */
	@Override
	public final ParenHighlighter createHighlighter(JTextPane textPane) {
		return new CdyEditor(textPane);
	}

}
