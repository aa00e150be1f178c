package de.telnetec.toolkit;

import java.awt.Graphics2D;

/**
 * A command that changes the next token of the formula: its prefix is put before it, so "\big("
 * becomes "@(" and "\not\in" becomes "!in". It takes no room itself.
 */
public class CommandHandler extends Box {

    private String prefix = "";

    public CommandHandler() {
        kind = 4;
    }

    @Override
    public void setArgument(final Object argument) {
        if (argument instanceof String) {
            prefix = (String) argument;
        }
    }

    /** The token to use instead of the given one. */
    public String handle(final String token) {
        return prefix + token;
    }

    @Override
    public void measure() {
        width = 0;
        ascent = 0;
        descent = 0;
    }

    @Override
    public void draw(final double x, final double y, final Graphics2D g, final Atom context) {
    }
}
