package de.telnetec.js;

import java.awt.Color;
import java.util.List;

/**
 * One drawing area of the web viewer page: its element id, size, visible rectangle and grid.
 */
final class Port {

    String id = "CSCanvas";
    int width;
    int height;
    List<ViewRect> transform;
    Color background;
    Boolean axes;
    Double grid;
    Double tgrid;
    Boolean snap;
}
