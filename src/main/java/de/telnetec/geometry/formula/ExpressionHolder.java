package de.telnetec.geometry.formula;

/**
 * The token source of FormulaLog: getCount reads the next token and gives its code (0 at the end),
 * getValue the text of a name, number, string or operator token, getFirst and getSecond the
 * positions where the token starts and ends, and assignValue reports a syntax error over a range.
 */
interface ExpressionHolder {

	int getCount();

	Object getValue();

	Node getFirst();

	Node getSecond();

	void assignValue(NodeRange range, String message);
}
