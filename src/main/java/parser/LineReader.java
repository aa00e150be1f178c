package parser;

import java.io.BufferedReader;
import java.io.IOException;

import app.ConstructionLexer;

/**
 * The token source of a {@link SodaParser}: reads the whole construction text
 * from the reader and splits it into tokens.
 */
public final class LineReader extends ConstructionLexer {

	public LineReader(BufferedReader in) throws IOException {
		super(in);
	}
}
