/*
 * An ANTLR TokenSource written by hand. nextToken skips blanks, then tests the next character in a
 * fixed order: bracket, string, number, "#" name, name, and finally operator. It builds a
 * CommonToken with start and stop offsets, line and column. The shared position state in pos, line
 * and lineStart is advanced by skipBlanks and countLines at each newline. lastType remembers the
 * previous token, so a leading "." is read as a number only where an operand may start. An
 * unclosed string or an unmatched character becomes an UNKNOWN token; no exception is thrown.
 */
package de.telnetec.geometry.formula;

import java.util.Set;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.CommonTokenFactory;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenFactory;
import org.antlr.v4.runtime.TokenSource;

/**
 * Splits script text into tokens for the 3.0 parser: brackets, names, numbers, strings and the
 * operator symbols of the registry (longest match of three, two, then one character, as the
 * legacy parser matches them). Whitespace and "//" comments are skipped.
 */
final class ScriptLexer implements TokenSource {

	/**
	 * Token type codes that the parser's grammar must agree on; every operator shares OPERATOR and
	 * is told apart by its text.
	 */
	static final int LPAREN = 1;
	static final int RPAREN = 2;
	static final int LBRACKET = 3;
	static final int RBRACKET = 4;
	static final int LBRACE = 5;
	static final int RBRACE = 6;
	static final int BAR = 7;
	static final int NAME = 45;
	static final int NUMBER = 46;
	static final int STRING = 47;
	static final int OPERATOR = 48;
	static final int UNKNOWN = 49;

	private final String src;
	private final Set<String> operators;
	private int pos;
	private int line = 1;
	private int lineStart;
	/**
	 * Type of the previous token, 0 before the first one; read by the leading-dot number rule.
	 */
	private int lastType = 0;
	private TokenFactory<?> factory = CommonTokenFactory.DEFAULT;

	ScriptLexer(String src, Set<String> operators) {
		this.src = src;
		this.operators = operators;
	}

	@Override
	public Token nextToken() {
		skipBlanks();
		int start = pos;
		int startLine = line;
		int type;
		if (pos >= src.length()) {
			type = Token.EOF;
		} else {
			char c = src.charAt(pos);
			type = bracket(c);
			if (type != 0) {
				pos++;
			} else if (c == '"') {
				// A string ends at the next quote and there is no escape, so a string can never
				// contain a quote.
				int close = src.indexOf('"', pos + 1);
				if (close < 0) {
					pos = src.length();
					type = UNKNOWN;
				} else {
					// Newlines inside the string still have to advance the line count, or every
					// later token would report too low a line.
					countLines(pos, close);
					pos = close + 1;
					type = STRING;
				}
			} else if (isDigit(c) || (c == '.' && pos + 1 < src.length() && isDigit(src.charAt(pos + 1))
					&& lastType != NAME && lastType != NUMBER && !isClose(lastType))) {
				while (pos < src.length() && isDigit(src.charAt(pos))) pos++;
				// A fraction is taken only when a digit follows the dot, so "3." gives NUMBER "3"
				// and leaves the dot for the next token.
				if (pos + 1 < src.length() && src.charAt(pos) == '.' && isDigit(src.charAt(pos + 1))) {
					pos++;
					while (pos < src.length() && isDigit(src.charAt(pos))) pos++;
				} else if (c == '.') {
					// Here the token began with the dot, as in ".5". This branch is reached only
					// where lastType allowed it: in "A.5" the dot follows a name and is lexed as
					// an operator.
					pos++;
					while (pos < src.length() && isDigit(src.charAt(pos))) pos++;
				}
				type = NUMBER;
			} else if (c == '#') {
				pos++;
				// "#" may take one digit from 1 to 9, so "#2" is a single NAME, while "#12" gives
				// NAME "#1" followed by NUMBER "2".
				if (pos < src.length() && src.charAt(pos) >= '1' && src.charAt(pos) <= '9') pos++;
				type = NAME;
			} else if (isNameChar(c)) {
				while (pos < src.length() && isNameChar(src.charAt(pos))) pos++;
				type = NAME;
			} else {
				String op = null;
				// Tries lengths 3, 2, then 1 and keeps the first registered match; with both "<"
				// and "<>" registered, "<>" is chosen.
				for (int n = 3; n >= 1 && op == null; n--) {
					if (pos + n <= src.length() && operators.contains(src.substring(pos, pos + n))) {
						op = src.substring(pos, pos + n);
					}
				}
				// An unmatched character still consumes one position, so each call makes progress.
				pos += op != null ? op.length() : 1;
				type = op != null ? OPERATOR : UNKNOWN;
			}
		}
		// EOF gets the text "<EOF>"; for a STRING, text() drops the quotes.
		CommonToken t = new CommonToken(type, type == Token.EOF ? "<EOF>" : text(type, start));
		t.setStartIndex(start);
		t.setStopIndex(pos - 1);
		t.setLine(startLine);
		// The column counts from lineStart, the offset just after the last newline seen.
		t.setCharPositionInLine(start - lineStart);
		lastType = type;
		return t;
	}

	private String text(int type, int start) {
		if (type == STRING) {
			// Drops the enclosing quotes; only terminated strings reach this, since an unclosed
			// one is typed UNKNOWN.
			return src.substring(start + 1, pos - 1);
		}
		return src.substring(start, pos);
	}

	private static int bracket(char c) {
		switch (c) {
		case '(': return LPAREN;
		case ')': return RPAREN;
		case '[': return LBRACKET;
		case ']': return RBRACKET;
		case '{': return LBRACE;
		case '}': return RBRACE;
		case '|': return BAR;
		default: return 0;
		}
	}

	private static boolean isClose(int type) {
		return type == RPAREN || type == RBRACKET || type == RBRACE || type == BAR;
	}

	private static boolean isDigit(char c) {
		return c >= '0' && c <= '9';
	}

	private static boolean isNameChar(char c) {
		// Besides ASCII letters and digits, an apostrophe counts, so "A'" is one name, and so does
		// any Unicode letter.
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || isDigit(c) || c == '\''
				|| (c >= '\u0390' && c <= '\u03c9') || Character.isLetter(c);
	}

	private void skipBlanks() {
		while (pos < src.length()) {
			char c = src.charAt(pos);
			if (c == '\n') {
				pos++;
				line++;
				lineStart = pos;
			} else if (c == ' ' || c == '\t' || c == '\r') {
				pos++;
			} else if (c == '/' && pos + 1 < src.length() && src.charAt(pos + 1) == '/') {
				while (pos < src.length() && src.charAt(pos) != '\n') pos++;
			} else {
				return;
			}
		}
	}

	/**
	 * Advances line and lineStart once for each newline in the range from "from" up to, but not
	 * including, "to".
	 */
	private void countLines(int from, int to) {
		for (int i = from; i < to; i++) {
			if (src.charAt(i) == '\n') {
				line++;
				lineStart = i + 1;
			}
		}
	}

	@Override
	public int getLine() {
		return line;
	}

	@Override
	public int getCharPositionInLine() {
		// The column of the current position, which is just past the last token returned.
		return pos - lineStart;
	}

	@Override
	public CharStream getInputStream() {
		// No CharStream backs this source; tokens are cut straight from the string.
		return null;
	}

	@Override
	public String getSourceName() {
		return "CindyScript";
	}

	@Override
	public void setTokenFactory(TokenFactory<?> factory) {
		this.factory = factory;
	}

	@Override
	public TokenFactory<?> getTokenFactory() {
		return factory;
	}
}
