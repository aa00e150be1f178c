/*
 * Turns construction text into a list of CommonToken objects that carry type, text, line, column
 * and character span. tokenize calls next until EOF; next first skips whitespace, line comments
 * and block comments, keeping the first line comment as the header, then reads one string, number,
 * name, ':=' or single-character token. All reading moves the shared pos, line and column through
 * advance, so getHeader has a value only after tokenize has passed the first comment.
 */
package app;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;

import org.antlr.v4.runtime.CommonToken;
import org.antlr.v4.runtime.Token;

/**
 * Splits construction text into tokens: names, quoted strings, numbers, the
 * assignment operator and single punctuation characters. Line comments
 * (<tt>//...</tt>) are skipped; the first one is kept as the header.
 */
public class ConstructionLexer {

	/**
	 * Token type codes for the tokens made here; the end token uses the runtime's Token.EOF
	 * instead.
	 */
	public static final int NAME = 1;
	public static final int STRING = 2;
	public static final int NUMBER = 3;
	public static final int ASSIGN = 4;
	public static final int PUNCT = 5;

	private final String text;
	private int pos;
	private int line = 1;
	private int column;
	private Token header;

	public ConstructionLexer(Reader reader) throws IOException {
		StringBuilder b = new StringBuilder();
		char[] buf = new char[8192];
		int n;
		// The whole reader is read into memory once, before any token is made.
		while ((n = reader.read(buf)) > 0) {
			b.append(buf, 0, n);
		}
		text = b.toString();
	}

	public ConstructionLexer(String text) {
		this.text = text;
	}

	/** The first line comment of the text, or null. */
	public final Token getHeader() {
		return header;
	}

	/**
	 * The text of a quoted string token: the quotes removed, <tt>\\"</tt> and <tt>\\\\</tt>
	 * undone.
	 */
	public static String unquote(String quoted) {
		StringBuilder b = new StringBuilder(quoted.length());
		// The closing quote is dropped only when present, so an unterminated "ab still yields ab.
		int end = quoted.length() > 1 && quoted.endsWith("\"") ? quoted.length() - 1 : quoted.length();
		for (int i = 1; i < end; i++) {
			char c = quoted.charAt(i);
			// A backslash takes the next character literally; a lone backslash as the last
			// character is kept.
			if (c == '\\' && i + 1 < end) {
				c = quoted.charAt(++i);
			}
			b.append(c);
		}
		return b.toString();
	}

	/** All tokens of the text, ending with an EOF token. */
	public final ArrayList<Token> tokenize() {
		ArrayList<Token> tokens = new ArrayList<Token>();
		Token t;
		do {
			t = next();
			tokens.add(t);
		} while (t.getType() != Token.EOF);
		return tokens;
	}

	private char peek(int off) {
		return pos + off < text.length() ? text.charAt(pos + off) : '\0';
	}

	private void advance() {
		if (text.charAt(pos) == '\n') {
			line++;
			column = 0;
		} else {
			column++;
		}
		pos++;
	}

	private Token make(int type, int start, int tokLine, int tokCol, String value) {
		CommonToken t = new CommonToken(type, value);
		t.setLine(tokLine);
		t.setCharPositionInLine(tokCol);
		t.setStartIndex(start);
		// The stop index is the last consumed character, so make must follow the advances over the
		// token.
		t.setStopIndex(pos - 1);
		return t;
	}

	private Token next() {
		// skip blanks and comments
		while (pos < text.length()) {
			char c = text.charAt(pos);
			if (Character.isWhitespace(c)) {
				advance();
			} else if (c == '/' && peek(1) == '/') {
				int start = pos;
				int l = line;
				int col = column;
				while (pos < text.length() && text.charAt(pos) != '\n') {
					advance();
				}
				// Only the first line comment becomes the header, trimmed; later comments are
				// dropped.
				if (header == null) {
					header = make(PUNCT, start, l, col, text.substring(start, pos).trim());
				}
			} else if (c == '/' && peek(1) == '*') {
				advance();
				advance();
				while (pos < text.length() && !(text.charAt(pos) == '*' && peek(1) == '/')) {
					advance();
				}
				if (pos < text.length()) {
					advance();
					advance();
				}
			} else {
				break;
			}
		}
		int start = pos;
		int l = line;
		int col = column;
		if (pos >= text.length()) {
			return make(Token.EOF, start, l, col, "<EOF>");
		}
		char c = text.charAt(pos);
		if (c == '"') {
			advance();
			while (pos < text.length() && text.charAt(pos) != '"') {
				// A backslash skips the following character, so an escaped quote does not end the
				// string; the token keeps its quotes and escapes for unquote.
				if (text.charAt(pos) == '\\' && pos + 1 < text.length()) {
					advance();
				}
				advance();
			}
			if (pos < text.length()) {
				advance();
			}
			return make(STRING, start, l, col, text.substring(start, pos));
		}
		// Digits and dots are taken together, so .5 and also 1.2.3 each become one token.
		if (Character.isDigit(c) || (c == '.' && Character.isDigit(peek(1)))) {
			while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
				advance();
			}
			// An exponent is taken only if a digit follows the e, directly or after a sign: 1e-3
			// is one number, while in 2e the e starts a name.
			if ((peek(0) == 'E' || peek(0) == 'e')
					&& (Character.isDigit(peek(1)) || ((peek(1) == '-' || peek(1) == '+') && Character.isDigit(peek(2))))) {
				advance();
				advance();
				while (pos < text.length() && Character.isDigit(text.charAt(pos))) {
					advance();
				}
			}
			return make(NUMBER, start, l, col, text.substring(start, pos));
		}
		if (Character.isJavaIdentifierStart(c)) {
			while (pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos))) {
				advance();
			}
			return make(NAME, start, l, col, text.substring(start, pos));
		}
		if (c == ':' && peek(1) == '=') {
			advance();
			advance();
			return make(ASSIGN, start, l, col, ":=");
		}
		// Any other character, including '.', '-' and a lone ':', becomes a one-character
		// punctuation token.
		advance();
		return make(PUNCT, start, l, col, String.valueOf(c));
	}
}
