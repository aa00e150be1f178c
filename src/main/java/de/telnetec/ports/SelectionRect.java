package de.telnetec.ports;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * The rubber band of the move mode: the rectangle from the press position to the pointer, kept in
 * screen coordinates of the view it is dragged in and painted over it.
 */
public final class SelectionRect implements HintPainter {

    private final Vec start = new Vec(0, 0, 0);
    private final Point2D2 startScreen = new Point2D2();
    private final Point2D2 endScreen = new Point2D2();
    private final Point2D2 corner1 = new Point2D2();
    private final Point2D2 corner2 = new Point2D2();

    public void setStart(Vec world) {
        start.assign(world);
    }

    /**
     * Spans the rectangle from the start position to the given one, both mapped to the view.
     */
    public void updateRect(Vec world, ViewPort view) {
        view.toScreen(start, startScreen);
        view.toScreen(world, endScreen);
        corner1.set(Math.min(startScreen.x, endScreen.x), Math.min(startScreen.y, endScreen.y));
        corner2.set(Math.max(startScreen.x, endScreen.x), Math.max(startScreen.y, endScreen.y));
    }

    /** upper left screen corner */
    public Point2D2 getCorner1() {
        return corner1;
    }

    /** lower right screen corner */
    public Point2D2 getCorner2() {
        return corner2;
    }

    @Override
    public void paintHighlight(Graphics2D g, ViewPort view) {
    }

    @Override
    public void paint(Graphics2D g, ViewPort view) {
        int x = (int) corner1.x;
        int y = (int) corner1.y;
        int w = (int) (corner2.x - corner1.x);
        int h = (int) (corner2.y - corner1.y);
        g.setColor(new Color(0, 0, 255, 32));
        g.fillRect(x, y, w, h);
        g.setColor(Color.blue);
        g.drawRect(x, y, w, h);
    }
}
