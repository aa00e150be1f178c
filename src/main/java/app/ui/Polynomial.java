/*
 * Parse-tree node with nine Term slots and a ComplexMatrix3 field, all public and null until
 * assigned, so a reader must check each slot before use; rule index 25 identifies the rule.
 */
package app.ui;

import de.telnetec.math.ComplexMatrix3;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Polynomial extends ParserRuleContext {
	
	public Term termOne;
	public Term termTwo;
	public Term termThree;
	public Term termFour;
	public Term termFive;
	public Term termSix;
	public Term termSeven;
	public Term termEight;
	public Term termNine;
	public ComplexMatrix3 expression;
	public Polynomial(ParserRuleContext parent, int invokingStateNumber) {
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
		return 25;
	}
}
