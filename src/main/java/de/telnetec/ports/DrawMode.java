package de.telnetec.ports;

/**
 * How the views of a construction draw at the moment: 0 normally, 1 while an element is dragged,
 * 2 every layer at once (images for export and printing).
 */
public final class DrawMode {
    public int value;
}
