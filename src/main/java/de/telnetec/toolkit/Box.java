package de.telnetec.toolkit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * A piece of a formula that knows the fonts of its formula: the base size and the smaller sizes,
 * picked by the size steps left + top.
 */
public class Box extends Atom {

    public Font baseFont;

    public Font smallFont;

    public Font smallerFont;

    public Font tinyFont;

    public FontMetrics baseMetrics;

    public FontMetrics smallMetrics;

    public FontMetrics smallerMetrics;

    public FontMetrics tinyMetrics;

    public Font currentFont;

    public FontMetrics currentMetrics;

    public Graphics2D graphics;

    /** The horizontal position where the next piece goes while laying out. */
    public double cursorX;

    /** Width of pieces waiting to be laid out. */
    public double pendingWidth;

    /** The baseline of the pieces being laid out. */
    public double baseY;

    /** The colour before a piece was drawn. */
    public Color savedColor;

    /** Takes the fonts and graphics of the formula the piece belongs to. */
    public void initFonts(final Formula context) {
        graphics = context.graphics;
        baseFont = context.baseFont;
        smallFont = context.smallFont;
        smallerFont = context.smallerFont;
        baseMetrics = context.baseMetrics;
        smallMetrics = context.smallMetrics;
        smallerMetrics = context.smallerMetrics;
        currentFont = context.currentFont;
        currentMetrics = context.currentMetrics;
        tinyFont = context.tinyFont;
        tinyMetrics = context.tinyMetrics;
        if (tinyFont == null && smallerFont != null && graphics != null) {
            tinyFont = smallerFont.deriveFont((float) (int) (smallerFont.getSize() * 0.75));
            tinyMetrics = graphics.getFontMetrics(tinyFont);
        }
    }

    /** The font for the size steps a and b. */
    public Font fontFor(final int a, final int b) {
        switch (a + b) {
        case 0:
            return baseFont;
        case 1:
            return smallFont != null ? smallFont : baseFont;
        case 2:
            return smallerFont != null ? smallerFont : fontFor(1, 0);
        default:
            return tinyFont != null ? tinyFont : fontFor(2, 0);
        }
    }

    /** The metrics of the font for the size steps a and b. */
    public FontMetrics metricsFor(final int a, final int b) {
        switch (a + b) {
        case 0:
            return baseMetrics;
        case 1:
            return smallMetrics != null ? smallMetrics : baseMetrics;
        case 2:
            return smallerMetrics != null ? smallerMetrics : metricsFor(1, 0);
        default:
            return tinyMetrics != null ? tinyMetrics : metricsFor(2, 0);
        }
    }

    /** Reads the text of the piece at the given size steps. */
    public void parse(final String str, final int l, final int t) {
        text = str;
        left = l;
        top = t;
    }

    /** Gives an environment the formula holding its body. */
    public void setInner(final Formula inner) {
    }

    @Override
    public void measure() {
        FontMetrics m = metricsFor(left, top);
        if (m != null) {
            width = m.stringWidth(text);
            ascent = m.getAscent();
            descent = m.getDescent();
        }
    }

    @Override
    public double getAscent() {
        return ascent;
    }

    @Override
    public double getDescent() {
        return descent;
    }

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public void draw(final double x, final double y, final Graphics2D g, final Atom context) {
        if (color != null) {
            g.setColor(color);
        }
        Font f = fontFor(left, top);
        if (f != null) {
            g.setFont(f);
        }
        g.drawString(text, (float) (x + offsetX), (float) (y + offsetY));
    }
}
