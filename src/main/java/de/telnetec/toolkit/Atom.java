package de.telnetec.toolkit;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * The smallest piece of a typeset formula or text line: a text drawn in the current font. left and
 * top are the two size steps of the piece (each step is 0.75 of the previous size); kind tells
 * what the piece is: 0 plain, 1 group, 2 subscript, 3 superscript, 4 a command rewriting the next
 * token, 5 a composite.
 */
public class Atom {

    public String text = "";

    /** The metrics of a plain text piece; null when the piece measures itself. */
    public FontMetrics metrics;

    /** The colour to draw in, or null for the current one. */
    public Color color;

    public int left;

    public int top;

    public int kind;

    /** Where the piece sits relative to its formula. */
    public double offsetX;

    public double offsetY;

    public double width;

    public double ascent;

    public double descent;

    public Atom() {
    }

    public Atom(final String text, final int left, final int top, final int kind,
            final FontMetrics metrics) {
        this.text = text;
        this.left = left;
        this.top = top;
        this.kind = kind;
        this.metrics = metrics;
        measure();
    }

    /** Computes width, ascent and descent. */
    public void measure() {
        if (metrics != null) {
            width = metrics.stringWidth(text);
            ascent = metrics.getAscent();
            descent = metrics.getDescent();
        }
    }

    public void setArgument(final Object argument) {
    }

    public int getKind() {
        return kind;
    }

    public double getAscent() {
        return metrics != null ? metrics.getAscent() : ascent;
    }

    public double getDescent() {
        return metrics != null ? metrics.getDescent() : descent;
    }

    public double getWidth() {
        return metrics != null ? metrics.stringWidth(text) : width;
    }

    public void setWidth(final double w) {
        width = w;
    }

    public double getHeight() {
        return getAscent() + getDescent();
    }

    public void setPosition(final double x, final double y) {
        offsetX = x;
        offsetY = y;
    }

    /** Whether the piece lays out the pieces around it: those that are a layout state. */
    public boolean isLeaf() {
        return this instanceof Wrappable;
    }

    /** Whether the piece takes the text before it and the group after it as arguments. */
    public boolean takesArgument() {
        return false;
    }

    public boolean isText() {
        return false;
    }

    public void draw(final double x, final double y, final Graphics2D g, final Atom context) {
        if (color != null) {
            g.setColor(color);
        }
        g.drawString(text, (float) (x + offsetX), (float) (y + offsetY));
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + text + "]";
    }
}
