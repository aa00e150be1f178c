/*
 * Keeps only the stream and the last token read, so getFirst, getSecond and getValue are valid
 * only after nextToken has set that token; before then it is null. All three describe the same
 * token until the next call.
 */
package de.telnetec.geometry.formula;

import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenStream;

/**
 * Feeds ANTLR tokens to the formula parser as numeric codes. It also reports the value and source
 * position of the token last read by nextToken.
 */
class TokenAdapter implements ExpressionHolder {
	private TokenStream stream;
	private Token token;

	public TokenAdapter(TokenStream stream) {
		this.stream = stream;
	}

	@Override
	public final Node getFirst() {
		Node node = new Node();
		// The start offset comes from the token's start index.
		node.index = token.getStartIndex();
		node.line = token.getLine();
		token.getCharPositionInLine();
		return node;
	}

	@Override
	public final Node getSecond() {
		Node node = new Node();
		// The end offset is one past the stop index, so a token covering offsets 10 to 12 gives 10
		// here and 13 as the start offset.
		node.index = token.getStopIndex() + 1;
		node.line = token.getLine();
		token.getCharPositionInLine();
		token.getStopIndex();
		token.getStartIndex();
		return node;
	}

	@Override
	public final Object getValue() {
		// Only the five ANTLR types 45 to 49, which nextToken maps to codes 258 to 262, carry
		// their text; every other type gives null.
		switch (token.getType()) {
		case 45:
		case 46:
		case 47:
		case 48:
		case 49:
			return token.getText();
		default:
			return null;
		}
	}

	@Override
	public final int nextToken() {
		token = stream.LT(1);
		// End of input is peeked but not consumed, so repeated calls at the end keep returning 0.
		if ((token.getType()) != Token.EOF)
			stream.consume();
		// A fixed table maps ANTLR types 1 to 49 one-to-one onto codes 258 to 306, with end of
		// input mapped to 0; any other type throws.
		switch (token.getType()) {
		case -1:
			return 0;
		case 1:
			return 306;
		case 2:
			return 305;
		case 3:
			return 304;
		case 4:
			return 303;
		case 5:
			return 263;
		case 6:
			return 285;
		case 7:
			return 281;
		case 8:
			return 278;
		case 9:
			return 302;
		case 10:
			return 295;
		case 11:
			return 300;
		case 12:
			return 290;
		case 13:
			return 276;
		case 14:
			return 279;
		case 15:
			return 264;
		case 16:
			return 301;
		case 17:
			return 292;
		case 18:
			return 299;
		case 19:
			return 280;
		case 20:
			return 291;
		case 21:
			return 288;
		case 22:
			return 283;
		case 23:
			return 286;
		case 24:
			return 282;
		case 25:
			return 265;
		case 26:
			return 271;
		case 27:
			return 269;
		case 28:
			return 267;
		case 29:
			return 268;
		case 30:
			return 266;
		case 31:
			return 284;
		case 32:
			return 293;
		case 33:
			return 270;
		case 34:
			return 294;
		case 35:
			return 296;
		case 36:
			return 272;
		case 37:
			return 275;
		case 38:
			return 297;
		case 39:
			return 274;
		case 40:
			return 273;
		case 41:
			return 277;
		case 42:
			return 298;
		case 43:
			return 289;
		case 44:
			return 287;
		case 45:
			return 258;
		case 46:
			return 261;
		case 47:
			return 262;
		case 48:
			return 259;
		case 49:
			return 260;
		default:
			throw new IllegalArgumentException("No such token type: "
					+ token.getType());
		}
	}

	@Override
	public final void syntaxError(NodeRange range, String message) {
		// Throws instead of returning, so parsing stops at the first syntax error; the exception
		// keeps the range's start and end offsets and its first line.
		throw new FormulaException(message, null, range.first.index, range.second.index, range.first.line);
	}
}
