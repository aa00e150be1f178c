package de.telnetec.toolkit;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Horizontal space of the given number of em (the width of "M"); negative moves back.
 */
public class HorizontalSpaceCommand extends Box {

    private double em;

    @Override
    public void setArgument(final Object argument) {
        em = ((Number) argument).doubleValue();
    }

    @Override
    public void measure() {
        FontMetrics m = metricsFor(left, top);
        width = m == null ? 0 : em * m.stringWidth("M");
        ascent = 0;
        descent = 0;
    }

    @Override
    public void draw(final double x, final double y, final Graphics2D g, final Atom context) {
    }
}
