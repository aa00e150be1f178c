package de.telnetec.ports;

import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Arc2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

/**
 * Preview of the arc tool: the circular arc that starts at the first point, passes the second and
 * ends at the third, painted over the view the arc is defined in. Also holds the pixel helpers of
 * images and colours.
 */
public final class ArcElement implements HintPainter {

    private final Vec first = new Vec(0, 0, 0);
    private final Vec middle = new Vec(0, 0, 0);
    private final Vec last = new Vec(0, 0, 0);
    private final Point2D2 a = new Point2D2();
    private final Point2D2 b = new Point2D2();
    private final Point2D2 c = new Point2D2();
    private ViewPort view;

    public ArcElement(Dispatcher document) {
    }

    /** attaches the preview to the view it is shown in */
    public void build(ViewPort view, Dispatcher document) {
        this.view = view;
    }

    public void setPoints(Vec start, Vec through, Vec end) {
        first.assign(start);
        middle.assign(through);
        last.assign(end);
    }

    @Override
    public void paintHighlight(Graphics2D g, ViewPort vp) {
    }

    @Override
    public void paint(Graphics2D g, ViewPort vp) {
        if (view != null && vp != view) {
            return;
        }
        vp.toScreen(first, a);
        vp.toScreen(middle, b);
        vp.toScreen(last, c);
        Color oldColor = g.getColor();
        Stroke oldStroke = g.getStroke();
        g.setColor(Color.gray);
        g.setStroke(new BasicStroke(1.5f));
        // circumcentre of the three screen points
        double d = 2 * (a.x * (b.y - c.y) + b.x * (c.y - a.y) + c.x * (a.y - b.y));
        if (Math.abs(d) < 1e-9) {
            g.draw(new Line2D.Double(a.x, a.y, c.x, c.y));
        } else {
            double aa = a.x * a.x + a.y * a.y;
            double bb = b.x * b.x + b.y * b.y;
            double cc = c.x * c.x + c.y * c.y;
            double mx = (aa * (b.y - c.y) + bb * (c.y - a.y) + cc * (a.y - b.y)) / d;
            double my = (aa * (c.x - b.x) + bb * (a.x - c.x) + cc * (b.x - a.x)) / d;
            double r = Math.hypot(a.x - mx, a.y - my);
            // Arc2D angles run counter-clockwise with y pointing up
            double start = Math.toDegrees(Math.atan2(my - a.y, a.x - mx));
            double through = Math.toDegrees(Math.atan2(my - b.y, b.x - mx));
            double end = Math.toDegrees(Math.atan2(my - c.y, c.x - mx));
            double extent = norm(end - start);
            if (norm(through - start) > extent) {
                extent -= 360;
            }
            g.draw(new Arc2D.Double(mx - r, my - r, 2 * r, 2 * r, start, extent, Arc2D.OPEN));
        }
        g.setStroke(oldStroke);
        g.setColor(oldColor);
    }

    private static double norm(double degrees) {
        double v = degrees % 360;
        return v < 0 ? v + 360 : v;
    }

    /** opacity of a colour between 0 and 1 */
    public static double alphaOf(Color color) {
        return color.getAlpha() / 255.0;
    }

    /** the colour of an image pixel; positions outside the image take the nearest edge pixel */
    public static Color getColorAt(BufferedImage image, int x, int y) {
        int px = Math.max(0, Math.min(image.getWidth() - 1, x));
        int py = Math.max(0, Math.min(image.getHeight() - 1, y));
        return new Color(image.getRGB(px, py), true);
    }

    /**
     * A translucent image of the given size that suits the screen; a plain ARGB image when no
     * screen is available (headless).
     */
    public static BufferedImage createCompatibleImage(int width, int height) {
        BufferedImage image = null;
        try {
            image = de.telnetec.toolkit.CGraphics.createTranslucentImage(width, height);
        } catch (java.awt.HeadlessException e) {
            image = null;
        }
        if (image == null) {
            image = new BufferedImage(Math.max(width, 1), Math.max(height, 1), BufferedImage.TYPE_INT_ARGB);
        }
        return image;
    }
}
