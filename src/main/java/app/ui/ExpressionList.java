/*
 * Parse-tree node holding one Expression field and a Vector of expressions that starts empty
 * rather than null, so it can be iterated without a null check.
 */
package app.ui;

import java.util.Vector;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class ExpressionList extends ParserRuleContext {
	public Expression expression;
	public Vector<Expression> items = new Vector<Expression>();
	public ExpressionList(ParserRuleContext parent, int invokingStateNumber) {
		super(parent, invokingStateNumber);
	}

	@Override
	public final void enterRule(ParseTreeListener listener) {
	}

	@Override
	public final void exitRule(ParseTreeListener listener) {
	}

	@Override
	public final int getRuleIndex() {
		return 18;
	}
}
