package de.telnetec.toolkit;

import java.awt.Color;

/**
 * Something whose colour the colour dialog reads and sets.
 */
public interface ColorHolder {

    Color getColor();

    void setColor(Color color);
}
