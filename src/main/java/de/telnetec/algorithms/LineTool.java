package de.telnetec.algorithms;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.Construction3;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

/**
 * A tool that creates lines.
 */
public final class LineTool extends Algorithm implements Tool {
    private PGLine line;
    private ViewPort drawer;
    private Point lastPoint = new Point();
    private ArrayList candidates = new ArrayList();
    private Vec direction;

    public LineTool() {
        new VisiblePointFilter();
        direction = new Vec(0, 0, 0);
    }

    public static void initStatic() {
    }

    /**
     * Sets the view port that is used by this tool.
     * 
     * @param dp
     *            The view port to use.
     */
    public final void setDrawer(ViewPort dp) {
        this.drawer = dp;
    }

    /**
     * Always returns false.
     * 
     * @return false.
     */
    @Override
    public final boolean isFixed() {
        return false;
    }

    /**
     * Creates the line that this tool moves.
     */
    @Override
    public final PGElement[] createElements(Dispatcher d) {
        // Exactly one output, so hasMultipleOutputs is false and the definition uses parentheses.
        points = new PGElement[1];
        points[0] = new PGLine(d);
        points[0].algorithm = this;
        line = (PGLine) points[0];

        return points;
    }

    public final void setDirection(Vec direction) {
        // Copies the values into this tool's own Vec, so the caller's vector is not kept.
        this.direction.assign(direction);
        // createElements must run first, because line is null until then. The coordinates come
        // from (0,0,1) and the direction through two cross products.
        line.coord.setXYZ(0, 0, 1.0d).crossWith(direction).crossWith(direction);
    }

    /**
     * Updates the screen position of the line.
     */
    @Override
    public final void updateGeometry() {
        drawer.toScreen(line.coord, lastPoint);
    }

    public final PGElement buildElement(Construction3 s) {
        // The element is built from the stored direction, not from the line's current coordinates.
        return line.dispatcher.renderer.createFreeLine(direction, s);
    }
}
