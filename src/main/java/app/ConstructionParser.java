package app;

import app.ui.CdyParser;
import app.ui.Program;

import de.telnetec.ports.Dispatcher;

import java.util.Hashtable;

import org.antlr.v4.runtime.RecognitionException;

/**
 * Reads construction text into {@link #kernel}, mapping the names of the text
 * through {@link #labelMap}; see {@link CdyParser}.
 */
public final class ConstructionParser extends CdyParser {

	public Hashtable labelMap;
	public Dispatcher kernel;

	public ConstructionParser(ConstructionLexer lexer) {
		super(lexer);
	}

	@Override
	public Program parse() throws RecognitionException {
		dispatcher = kernel;
		localVariables = labelMap;
		return super.parse();
	}
}
