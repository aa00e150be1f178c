/*
 * Parse-tree node for a statement that holds assignment, argument-list and expression-list child
 * fields, each null until set, plus an enabled flag.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Statement  extends ParserRuleContext {

	public Assignment assignment;

	public ArgumentList arguments;

	public ExpressionList expressions;

	public Statement(ParserRuleContext parent, int invokingStateNumber) {
		super(parent, invokingStateNumber);	}

	@Override
	public final void enterRule(ParseTreeListener listener) {
		
	}

	@Override
	public final void exitRule(ParseTreeListener listener) {
		
	}

	@Override
	public final int getRuleIndex() {
		return 16;
	}

	/**
	 * Starts false and stays so until something sets it.
	 */
	public boolean enabled = false;
}
