/*
 * Takes its accent mark from a String argument and draws it in the font of its size steps, raised
 * above the baseline. It passes the next token on unchanged and, measuring as a command, takes no
 * room.
 */
package de.telnetec.toolkit;

import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * An accent ("\hat", "\tilde", "\vec"...) drawn above the start of the following character.
 */
public class AccentCommand extends CommandHandler {

    private String accent = "";

    @Override
    public void setArgument(final Object argument) {
        if (argument instanceof String) {
            accent = (String) argument;
        }
    }

    /** The mark drawn. */
    String mark() {
        return accent;
    }

    @Override
    public String handle(final String token) {
        // Unlike the inherited prefixing, the token stays as it is; the accent is only drawn.
        return token;
    }

    @Override
    public void draw(final double x, final double y, final Graphics2D g, final Atom context) {
        FontMetrics m = metricsFor(left, top);
        if (m == null) {
            return;
        }
        g.setFont(fontFor(left, top));
        // Lifted by 0.6 of the ascent: with an ascent of 10 the mark's baseline sits 6 above the
        // piece's.
        g.drawString(mark(), (float) (x + offsetX), (float) (y + offsetY - m.getAscent() * 0.6));
    }
}
