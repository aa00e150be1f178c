/*
 * Parse-tree node for a boolean literal, storing a Bool value that stays null until set.
 */
package app.ui;

import de.telnetec.math.Bool;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class BoolLiteral extends ParserRuleContext {
	public Bool value;
	public BoolLiteral(ParserRuleContext parent, int invokingStateNumber) {
		super(parent, invokingStateNumber);
	}

	/**
	 * ParseTreeWalker still calls the listener's enterEveryRule; only this rule's own callback is
	 * skipped.
	 */
	@Override
	public final void enterRule(ParseTreeListener listener) {
	}

	@Override
	public final void exitRule(ParseTreeListener listener) {
	}

	@Override
	public final int getRuleIndex() {
		return 21;
	}
}
