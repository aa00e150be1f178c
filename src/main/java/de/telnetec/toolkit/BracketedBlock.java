/*
 * Wraps its formula's content between an opening and a closing delimiter, rebuilding the formula's
 * children as left delimiter, this block, right delimiter.
 */
package de.telnetec.toolkit;

public class BracketedBlock extends FormulaBlock implements Wrappable {

    public BracketedBlock() {
        text = " ";
    }

    /**
     * Package-private and not final, so subclasses in this package may return other delimiters.
     */
    String getOpening() {
        return "(";
    }

    String getClosing() {
        return ")";
    }

    @Override
	public final void initialize(String key) {
        super.initialize(key);

        LeftDelimiter left = new LeftDelimiter();
        RightDelimiter right = new RightDelimiter();

        String opening = getOpening();
        left.text = opening;
        String closing = getClosing();
        right.text = closing;

        left.initFonts(formula);
        left.left = formula.left;
        left.top = formula.top;
        left.owner = this;
        right.initFonts(formula);
        right.left = formula.left;
        right.top = formula.top;

        formula.children.clear();
        formula.children.add(left);
        formula.children.add(this);
        formula.children.add(right);
        formula.currentState = left;
        formula.flush();

        // The formula's width is the sum of the three parts, for example 6 + 20 + 6 gives 32.
        formula.width = left.getWidth() + right.getWidth() + getWidth();
        initialized = true;
    }

}
