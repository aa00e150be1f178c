/*
 * Parse-tree node for an argument list, holding a name reference, a raw Vector of items that
 * starts empty, a coordinates child and a vector slot that starts null.
 */
package app.ui;

import de.telnetec.math.Vec;

import java.util.Vector;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ParseTreeListener;

public final class ArgumentList extends ParserRuleContext {
	public NameRef name;
	public Vector items = new Vector();
	public Coordinates coordinates;
	public Vec vector = null;
	public ArgumentList(ParserRuleContext parent, int invokingStateNumber) {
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
		// Fixed rule index 22, which ANTLR uses to find this node's rule name.
		return 22;
	}
}
