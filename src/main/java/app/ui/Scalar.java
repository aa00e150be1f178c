/*
 * Parse-tree node whose double value starts at 0.0 and whose factor starts at 1.0, alongside
 * separate sign and number tokens.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 *
 * A number together with its sign.
 * 
 */
public final class Scalar extends ParserRuleContext {
	public double value;
	/**
	 * Defaults to 1.0 so that, unless it is set, multiplying by it leaves a value unchanged.
	 */
	public double factor = 1.0;
	public Token sign;
	public Token token;
	public Scalar(ParserRuleContext parent, int invokingStateNumber) {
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
		return 26;
	}
}
