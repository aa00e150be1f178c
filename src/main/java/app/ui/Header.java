/*
 * Parse-tree node that stores one matched token; its enter and exit callbacks do nothing, so
 * listeners see it only through enterEveryRule and exitEveryRule.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Header extends ParserRuleContext {

	public Token token;

	public Header(ParserRuleContext parent, int invokingStateNumber) {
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
		return 1;
	}
}
