/*
 * Parse-tree node whose value is a Complex created per instance and never null at start, with
 * factor 1.0, a token and a Scalar child field.
 */
package app.ui;

import de.telnetec.math.Complex;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Term extends ParserRuleContext {
	/**
	 * Each node gets its own Complex, so changing one term's value never touches another's.
	 */
	public Complex value = new Complex();
	public double factor = 1.0;
	public Token token;
	public Scalar scalar;
	public Term(ParserRuleContext parent, int invokingStateNumber) {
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
		return 23;
	}
}
