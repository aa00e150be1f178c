/*
 * Formula tied to a span of script source, with start and end offsets and an optional line number.
 * Editors read the span to highlight code, and ScriptTreeModel reads the source and line number to
 * report errors.
 */
package de.telnetec.api.scripting;

import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.Formula;

public final class ScriptFormula extends Formula {
	/**
	 * Stays -1 until setLineNumber is called, and reportError prints it as is.
	 */
	private int lineNumber;

	String source;

	int startPos;

	/**
	 * ScriptStep selects up to endPos + 1, treating this as the last position included.
	 */
	int endPos;

	public ScriptFormula(final int start, final int end, final String source, final CindyScriptCompiler compiler) {
		super(compiler);
		startPos = start;
		endPos = end;
		this.source = source;
		lineNumber = -1;
	}

	@Override
	public final String getLabel() {
		return source;
	}

	public final int getStart() {
		return startPos;
	}

	public final void setStart(int start) {
		startPos = start;
	}

	public final int getEnd() {
		return endPos;
	}

	public final void setEnd(int end) {
		endPos = end;

	}

	public final String getSourceText() {
		return source;
	}

	@Override
	public final int getType() {
		return 12;
	}

	/**
	 * Moves both ends by the same offset and returns this for chaining; for example, start 5 and
	 * end 9 shifted by 3 become 8 and 12.
	 */
	public final ScriptFormula shift(final int off) {
		startPos += off;
		endPos += off;
		return this;
	}
	public final int getLineNumber() {
		return lineNumber;
	}

	public final void setLineNumber(int ln) {
		this.lineNumber = ln;
	}
	@Override
	public final String toString() {
		return source;
	}
}
