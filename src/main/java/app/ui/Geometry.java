/*
 * Parse-tree node for a geometry item that can hold a point reference, a shape reference or a
 * general reference, each null until set.
 */
package app.ui;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class Geometry extends ParserRuleContext {
	public PointRef point;
	public ShapeRef shape;
	public Reference reference;
	public Geometry(ParserRuleContext parent, int invokingStateNumber) {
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
		return 8;
	}
}
