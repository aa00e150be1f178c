/*
 * Parse-tree node for a call that keeps its token and an ExpressionList child, both null until
 * assigned.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Call extends ParserRuleContext {

	public ExpressionList expressionList;

	public Token token;

	public Call(ParserRuleContext parent, int invokingStateNumber) {
		super(parent, invokingStateNumber);
	}

	@Override
	public final void enterRule(ParseTreeListener listener) {
	}

	@Override
	public final void exitRule(ParseTreeListener listener) {
	}

	/**
	 * Rule index 13 ties this node to its entry in the parser's rule-name table.
	 */
	@Override
	public final int getRuleIndex() {
		return 13;
	}
}
