package de.telnetec.ports;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGIFS;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

/**
 * Base of the views of an iterated function system (PGIFS): the element holds a cloud of sample
 * points, which this port projects to the screen on rebuild and paints one pixel each. Subclasses
 * decide how a single pixel is drawn (the hyperbolic view clips it to the disk).
 */
public abstract class GenericIfsPort extends ElementPort {

    /** the element, typed */
    protected PGIFS ifsElement;

    /** number of sample points taken from the element */
    protected int vertexCount;

    /** reusable screen point */
    protected final Point anchor = new Point();

    /** screen outline of all sample points */
    protected Polygon bounds2 = new Polygon();

    /** the graphics the current paint goes to; set for the duration of paintDefault */
    protected Graphics offscreenGraphics;

    /** screen positions of the samples, filled by rebuild */
    private int[] xs = new int[0];
    private int[] ys = new int[0];
    private int visibleCount;

    protected GenericIfsPort(PGElement element, ViewPort owner) {
        super(element, owner);
    }

    @Override
    public void rebuild() {
        if (ifsElement == null) {
            return;
        }
        vertexCount = Math.min(ifsElement.capacity, ifsElement.points.length);
        if (xs.length < vertexCount) {
            xs = new int[vertexCount];
            ys = new int[vertexCount];
        }
        bounds2 = new Polygon();
        visibleCount = 0;
        for (int i = 0; i < vertexCount; i++) {
            if (ifsElement.points[i] == null || !owner.toScreen(ifsElement.points[i], anchor)) {
                continue;
            }
            xs[visibleCount] = anchor.x;
            ys[visibleCount] = anchor.y;
            visibleCount++;
            bounds2.addPoint(anchor.x, anchor.y);
        }
    }

    @Override
    public void paintDefault(Graphics2D g) {
        if (ifsElement == null || !hasVisibleElement()) {
            return;
        }
        Color color = getDynamicColor();
        if (color == null) {
            color = Color.black;
        }
        offscreenGraphics = g;
        Color old = g.getColor();
        g.setColor(color);
        try {
            for (int i = 0; i < visibleCount; i++) {
                anchor.x = xs[i];
                anchor.y = ys[i];
                drawPixel(color, anchor);
            }
        } finally {
            g.setColor(old);
            offscreenGraphics = null;
        }
    }

    /** Draws one sample point; by default a single pixel in the given color. */
    protected void drawPixel(Color color, Point where) {
        offscreenGraphics.drawLine(where.x, where.y, where.x, where.y);
    }

    @Override
    public Rectangle getBounds2() {
        return bounds2.npoints == 0 ? null : bounds2.getBounds();
    }
}
