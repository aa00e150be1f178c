/*
 * Draws a delimiter stretched vertically by scale and lowered by shift times the font ascent. It
 * measures the same way, so the box grows by those amounts. A prototype DelimiterCommand given to
 * setArgument supplies text, scale and shift.
 */
package de.telnetec.toolkit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * A bracket drawn larger than the text: scale times the font height, lowered by shift times the
 * font ascent.
 */
public class DelimiterCommand extends Box {

    private double scale = 1;

    private double shift;

    public DelimiterCommand() {
    }

    public DelimiterCommand(final String delimiter, final double scale, final double shift) {
        this.text = delimiter;
        this.scale = scale;
        this.shift = shift;
    }

    @Override
    public void setArgument(final Object argument) {
        if (argument instanceof DelimiterCommand) {
            DelimiterCommand proto = (DelimiterCommand) argument;
            text = proto.text;
            scale = proto.scale;
            shift = proto.shift;
        }
    }

    @Override
    public void measure() {
        FontMetrics m = metricsFor(left, top);
        if (m == null) {
            return;
        }
        width = m.stringWidth(text);
        // With ascent 10, descent 3, scale 2 and shift 0.5, the ascent is 20 - 5 = 15 and the
        // descent 6 + 5 = 11.
        ascent = m.getAscent() * scale - m.getAscent() * shift;
        descent = m.getDescent() * scale + m.getAscent() * shift;
    }

    @Override
    public void draw(final double x, final double y, final Graphics2D g, final Atom context) {
        Font f = fontFor(left, top);
        if (f == null) {
            return;
        }
        Font old = g.getFont();
        // Scales only the y axis, so the width stays the stringWidth measured with the unscaled
        // font.
        g.setFont(f.deriveFont(AffineTransform.getScaleInstance(1, scale)));
        FontMetrics m = metricsFor(left, top);
        double lower = m == null ? 0 : m.getAscent() * shift;
        g.drawString(text, (float) (x + offsetX), (float) (y + offsetY + lower));
        // Restores the caller's font so later pieces are drawn unaffected.
        g.setFont(old);
    }
}
