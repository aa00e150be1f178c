/*
 * Parse-tree node whose three Term fields and Vec field are public and null until assigned.
 */
package app.ui;

import de.telnetec.math.Vec;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

/**
 * 
 * three coordinates x, y, z and the resulting vector
 */
public final class Coordinates extends ParserRuleContext {
	public Term xCoord;
	public Term yCoord;
	public Term zCoord;
	public Vec vector;
	public Coordinates(ParserRuleContext parent, int invokingStateNumber) {
		super(parent, invokingStateNumber);
	}

	@Override
	public final void enterRule(ParseTreeListener listener) {
	}

	/**
	 * Empty enter and exit hooks mean listeners reach this node only through enterEveryRule and
	 * exitEveryRule.
	 */
	@Override
	public final void exitRule(ParseTreeListener listener) {
	}

	@Override
	public final int getRuleIndex() {
		return 24;
	}
}
