/*
 * Parse-tree node for an expression with one public slot per form it may take (boolean literal,
 * polynomial, coordinates, number term, name or expression list), plus an Object value; all start
 * null.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Expression extends ParserRuleContext {
	public Object value;
	public BoolLiteral boolLiteral;
	public Expression(ParserRuleContext parent, int invokingStateNumber) {
		super(parent, invokingStateNumber);
	}
	public Polynomial polynomial;
	public Coordinates coordinates;
	public Term number;
	public NameRef name;
	public ExpressionList expressionList;
	@Override
	public final void enterRule(ParseTreeListener listener) {
	}

	@Override
	public final void exitRule(ParseTreeListener listener) {
	}

	@Override
	public final int getRuleIndex() {
		return 19;
	}
}
