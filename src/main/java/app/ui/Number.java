/*
 * Parse-tree node that stores a number's token without converting its text; rule index 15
 * identifies the rule.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Number extends ParserRuleContext {
	public Token token;
	public Number(ParserRuleContext parent, int invokingStateNumber) {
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
		return 15;
	}
}
