package de.telnetec.toolkit;

/**
 * The extent of a laid out text: its width, the ascent of the first line and the total height.
 */
public class TextLayout {

    public double width;

    public double ascent;

    private double height;

    /** Adds a line or gap to the height. */
    public void addHeight(final double h) {
        height += h;
    }

    public double getWidth() {
        return width;
    }

    public double getAscent() {
        return ascent;
    }

    /** The height below the first baseline. */
    public double getDescent() {
        return height;
    }
}
