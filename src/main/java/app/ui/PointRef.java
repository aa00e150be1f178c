/*
 * Parse-tree node that carries an ExerciseRow in its point field, null until assigned; rule index
 * 10 identifies the rule.
 */
package app.ui;

import de.telnetec.geometry.ExerciseRow;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class PointRef extends ParserRuleContext {

	public ExerciseRow point;

	public PointRef(ParserRuleContext parent, int invokingStateNumber) {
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
		return 10;
	}

	
	
}
