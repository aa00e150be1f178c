package de.telnetec.toolkit;

import java.awt.Graphics2D;

/**
 * An empty line of a text: it only takes up height.
 */
final class SpacerLine extends Atom {

    SpacerLine(final double height) {
        ascent = height;
    }

    @Override
    public void draw(final double x, final double y, final Graphics2D g, final Atom context) {
    }
}
