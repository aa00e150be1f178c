package parser;

import app.ui.CdyParser;

/**
 * Reads a construction file into {@link #dispatcher}; see {@link CdyParser}.
 */
public final class SodaParser extends CdyParser {

	public SodaParser(LineReader in) {
		super(in);
	}
}
