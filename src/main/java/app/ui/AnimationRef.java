/*
 * Parse-tree node for one grammar rule that keeps a matched token and a SimulationElement slot,
 * which stays null until something assigns it.
 */
package app.ui;

import de.telnetec.animations.SimulationElement;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class AnimationRef extends ParserRuleContext {

	public Token token;
	public SimulationElement animation = null;
	public AnimationRef(ParserRuleContext parent, int invokingStateNumber) {
		super(parent, invokingStateNumber);
	}

	@Override
	public final void enterRule(ParseTreeListener listener) {
		
	}

	@Override
	public final void exitRule(ParseTreeListener listener) {
		
	}

	/**
	 * Fixed rule index 4, which ANTLR uses to find this node's name in the parser's rule-name
	 * table.
	 */
	@Override
	public final int getRuleIndex() {
		return 4;
	}
}
