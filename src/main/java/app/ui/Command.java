/*
 * Parse-tree node for one command whose only payload is an Assignment child field, null until set.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Command extends ParserRuleContext {
	public Assignment assignment;

	public Command(ParserRuleContext parent, int invokingStateNumber) {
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
		// Fixed rule index 2, used for rule-name lookup.
		return 2;
	}
}
