/*
 * Parse-tree node for an assignment that keeps a name token, a value token and a text field, all
 * set from outside; its listener hooks do nothing.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Assignment extends ParserRuleContext {

	public Token nameToken;
	public Token valueToken;
	public String text;
	public Assignment(ParserRuleContext parent, int invokingStateNumber) {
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
		return 17;
	}
}
