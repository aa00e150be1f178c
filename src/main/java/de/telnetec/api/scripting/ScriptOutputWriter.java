package de.telnetec.api.scripting;

import java.io.Writer;

/**
 * A Writer into the script output of a ScriptTreeModel, for the print output and the errors of
 * the Python and Ruby engines.
 */
public final class ScriptOutputWriter extends Writer {

	private final ScriptTreeModel model;

	public ScriptOutputWriter(ScriptTreeModel model) {
		this.model = model;
	}

	@Override
	public void write(char[] cbuf, int off, int len) {
		if (len > 0) {
			model.appendInline(new String(cbuf, off, len));
		}
	}

	@Override
	public void flush() {
	}

	@Override
	public void close() {
	}
}
