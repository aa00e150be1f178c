package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * A bracket that grows to the height of what it encloses ("\left(", the brackets of a matrix or a
 * binomial). As layout state it puts the pieces of its group side by side. "." draws nothing.
 */
public class LeftDelimiter extends Box implements Wrappable {

    /** The enclosed formula, where known. */
    public Formula inner;

    /** The enclosed block, where known. */
    public Box owner;

    private double scale = 1;

    @Override
    public void layout(final Formula f) {
        double up = 0;
        double down = 0;
        for (Atom a : f.children) {
            if (!(a instanceof LeftDelimiter)) {
                up = Math.max(up, a.getAscent());
                down = Math.max(down, a.getDescent());
            }
        }
        for (Atom a : f.children) {
            if (a instanceof LeftDelimiter) {
                ((LeftDelimiter) a).fit(up, down);
            }
        }
        for (Atom a : f.children) {
            a.setPosition(f.cursorX, f.baseY);
            f.boxes.add(a);
            f.cursorX += a.getWidth();
            f.ascent = Math.max(f.ascent, a.getAscent());
            f.descent = Math.max(f.descent, a.getDescent());
        }
        f.children.clear();
    }

    /** Makes the bracket cover the given ascent and descent. */
    void fit(final double up, final double down) {
        FontMetrics m = metricsFor(left, top);
        if (m == null) {
            return;
        }
        double natural = m.getAscent() + m.getDescent();
        scale = Math.max(1, (up + down) / natural);
        ascent = Math.max(up, m.getAscent());
        descent = Math.max(down, m.getDescent());
        width = ".".equals(text) ? 0 : m.stringWidth(text);
    }

    @Override
    public boolean canSplit() {
        return true;
    }

    @Override
    public boolean isSpacer() {
        return false;
    }

    @Override
    public void draw(final double x, final double y, final Graphics2D g, final Atom context) {
        if (".".equals(text)) {
            return;
        }
        Font f = fontFor(left, top);
        FontMetrics m = metricsFor(left, top);
        if (f == null || m == null) {
            return;
        }
        Font old = g.getFont();
        g.setFont(f.deriveFont(AffineTransform.getScaleInstance(1, scale)));
        double baseline = y + offsetY + descent - m.getDescent() * scale;
        g.drawString(text, (float) (x + offsetX), (float) baseline);
        g.setFont(old);
    }
}
