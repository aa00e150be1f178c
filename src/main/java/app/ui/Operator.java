/*
 * Parse-tree node that stores an operator token; rule index 5 identifies the rule, and its enter
 * and exit callbacks do nothing.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Operator extends ParserRuleContext {

	public Token token;

	public Operator(ParserRuleContext parent, int invokingStateNumber) {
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
		return 5;
	}
}
