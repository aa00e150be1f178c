/*
 * Parse-tree node that keeps a name's token together with a separate text string, both set from
 * outside; its listener hooks are empty.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class NameRef extends ParserRuleContext {
	public Token token;
	public String text;
	public NameRef(ParserRuleContext parent, int invokingStateNumber) {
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
		return 20;
	}
}
