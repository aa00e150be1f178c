package de.telnetec.controls;

import java.awt.Color;

/**
 * One line of the toolbar chooser's lists: a toolbar or a heading.
 */
public abstract class ListEntry {

    /** The text shown, or null when the entry has none. */
    public abstract String getLabelText();

    public abstract Color getColor();
}
