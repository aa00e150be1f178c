/*
 * Parse-tree node with no fields of its own; it only fixes rule index 6 and leaves the
 * rule-specific listener callbacks empty.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Factor extends ParserRuleContext {
	public Factor(ParserRuleContext parent, int invokingStateNumber) {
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
		return 6;
	}
}
