/*
 * Parse-tree node that carries an ExerciseModel in its shape field, null until assigned; rule
 * index 3 identifies the rule.
 */
package app.ui;

import de.telnetec.geometry.ExerciseModel;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class ShapeRef extends ParserRuleContext {

	public ExerciseModel shape;
	public ShapeRef(ParserRuleContext parent, int invokingStateNumber) {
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
		return 3;
	}
}
