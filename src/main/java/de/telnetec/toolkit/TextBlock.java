/*
 * Lays out a text box inside a Formula and draws it in the font chosen by its left and top values.
 * With both zero, layout centers the first child horizontally together with optional kind 2 and
 * kind 3 companion boxes and widens the parent's ascent and descent; otherwise it re-parses the
 * text into a nested Formula. weight shifts the baseline between ascent and descent.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class TextBlock extends Box implements Wrappable {

    /**
     * Fraction of the font ascent moved from ascent to descent; at 0 nothing is shifted.
     */
    private double weight = 0.;

    @Override
    public final double getAscent() {
        return ascent;
    }

    @Override
    public final double getDescent() {
        return descent;
    }

    @Override
    public final void setArgument(Object o) {
        text = (String) o;
    }

    @Override
	public final void draw(
            final double x,
            final double y,
            final Graphics2D g,
            final Atom p) {
        // The caller's font is restored afterward; coordinates are truncated to int.
        Font oldFont = g.getFont();
        g.setFont(fontFor(left, top));
        g.drawString(text, (int) (x + offsetX), (int) (y + offsetY + weight * metricsFor(
                left, top).getAscent()));
        g.setFont(oldFont);
    }
    
    @Override
    public final void measure() {
        width = metricsFor(left, top).stringWidth(text);
        // Total height stays 0.8 times ascent plus 0.5 times descent for any weight; for example
        // ascent 10, descent 4 and weight 0 give 8 and 2.
        ascent = metricsFor(left, top).getAscent() * 0.8 - weight * metricsFor(left, top).getAscent() * 0.8;
        descent = metricsFor(left, top).getDescent() * 0.5 + weight * metricsFor(left, top).getAscent() * 0.8;
    }

    @Override
    public final boolean isText() {
        return true;
    }

    @Override
    public final void layout(final Formula p) {
        Vector pchildren = p.children;
        Vector pboxchildren = p.boxes;

        double innerT = 0.;
        double innerL = 0.;
        double outerT = 0.;
        double outerL = 0.;

        double innerW = 0;

        Atom up = null;
        Atom down = null;
        // Needs at least one child; the first is the block being placed.
        Atom me = (Atom) pchildren.get(0);

        if (left != 0 || top != 0) {

            // create formula
            final Formula newFormula = new Formula();
            newFormula.graphics = graphics;
            newFormula.initFonts(p);

            // Parses the text at the nonzero left or top, swaps the nested formula into slot 0 and
            // returns without moving cursorX.
            newFormula.parse(me.text, left, top);
            newFormula.flush();
            pchildren.set(0, newFormula);
            ((Box) me).width = metricsFor(left, top).stringWidth(text);
            newFormula.width = metricsFor(left, top).stringWidth(text);

            p.flush();

            return;
        }

        innerT = me.getAscent();
        innerL = me.getDescent();

        // type 2 is placed above, type 3 below
        if (pchildren.size() > 1
                && ((Atom) pchildren.get(1)).getKind() == 2) {
            up = (Atom) pchildren.get(1);
        }
        if (pchildren.size() > 1
                && ((Atom) pchildren.get(1)).getKind() == 3) {
            down = (Atom) pchildren.get(1);
        }

        // A kind found in slot 2 overrides the same kind found in slot 1.
        if (pchildren.size() > 2
                && ((Atom) pchildren.get(2)).getKind() == 2) {
            up = (Atom) pchildren.get(2);
        }
        if (pchildren.size() > 2
                && ((Atom) pchildren.get(2)).getKind() == 3) {
            down = (Atom) pchildren.get(2);
        }

        me.setPosition(p.cursorX,0.);
        innerW = me.getWidth();

        if (up != null) {
            outerT = up.getWidth();
            up.setPosition(p.cursorX,0.+me.getDescent()+up.getAscent());
            innerL += up.getHeight();
        }

        if (down != null) {
            outerL = down.getWidth();
            down.setPosition(p.cursorX,0.-me.getAscent()-down.getDescent());
            innerT += down.getHeight();
        }

        // Example: widths 20, 30 and 10 give width 30, so the up box is offset by 0, the down box
        // by 10 and the first child by 5.
        double width = Math.max(innerW, Math.max(outerT, outerL));
        if (up != null) {
            up.offsetX = p.cursorX + (width - outerT) / 2.;
            pboxchildren.add(up);
        }

        if (down != null) {
            down.offsetX = p.cursorX + (width - outerL) / 2.;
            pboxchildren.add(down);
        }

        me.offsetX = p.cursorX + (width - innerW) / 2.;
        p.cursorX += width;

        p.ascent = Math.max(p.ascent, innerT);
        p.descent = Math.max(p.descent, innerL);

        // Children are consumed; the first child is added to boxes after the up and down boxes.
        pchildren.clear();
        pboxchildren.add(me);
    }

    @Override
    public final boolean canSplit() {
        return true;
    }

	@Override
	public final boolean isSpacer() {
		return false;
	}
    
}
