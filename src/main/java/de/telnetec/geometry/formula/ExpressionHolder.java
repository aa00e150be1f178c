package de.telnetec.geometry.formula;

/**
 * The token source of FormulaLog: nextToken reads the next token and gives its code (0 at the end),
 * getValue the text of a name, number, string or operator token, getFirst and getSecond the
 * positions where the token starts and ends, and syntaxError reports a syntax error over a range.
 */
interface ExpressionHolder {

	int nextToken();

	Object getValue();

	Node getFirst();

	Node getSecond();

	void syntaxError(NodeRange range, String message);
}
