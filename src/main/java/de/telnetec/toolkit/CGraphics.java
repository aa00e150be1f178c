/*
 * Static Java2D helpers that draw circles, solid or dashed lines and polylines, arrowheads at line
 * ends, images placed along a line, and multi-line text with embedded formula segments, and that
 * create screen-compatible images. Dashed strokes take a pattern from dashPatterns, chosen by
 * dashtype, or from a caller-supplied array, and stretch it so a whole number of repetitions fits
 * the drawn length. Several methods overwrite the shared static shapes scratchCircle, scratchLine
 * and scratchPath on every call, so concurrent calls from several threads could mix their
 * geometry. Methods that change the stroke, font or composite put the previous one back, while
 * colours set by the fill and outlined helpers stay set afterwards. Text goes through layoutText,
 * which splits the string into rows of Atom objects and hands each row to layoutLines, which draws
 * it and grows a TextLayout's bounds.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.PortStyle;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;
import java.util.StringTokenizer;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Auxiliary routines for drawing with Java2D.  Several of these routines
 * reuse a handful of shared shape objects instead of creating new ones
 * each time they are called.
 */
public final class CGraphics
{
    /**
     * Only drawArrow writes to it, to report an arrow type it cannot draw.
     */
    private static final Logger logger = Logger.getLogger(CGraphics.class);
    /**
     * Begins as the outline of an 11 by 11 circle; the static block appends a cross path and
     * switches to the even-odd rule, so filling the shape leaves the cross as a hole in the disc.
     */
    private static GeneralPath crossShape = new GeneralPath(
        new Ellipse2D.Double(0, 0, 11, 11));
    /**
     * Reused by drawArrowShape for its filled heads; each use resets it first, so nothing from a
     * previous arrow remains in it.
     */
    private static Path2D.Double scratchPath = new Path2D.Double();
    /**
     * The second constructor argument only presizes the segment storage. openArrow is left
     * unclosed, so drawing it gives two strokes that meet at the tip.
     */
    private static Path2D.Double openArrow = new Path2D.Double(Path2D.WIND_NON_ZERO, 4);
    private static Path2D.Double arrowOutline = new Path2D.Double(Path2D.WIND_NON_ZERO, 4);
    private static Path2D.Double notchedArrow = new Path2D.Double(Path2D.WIND_NON_ZERO, 6);
    private static Path2D.Double filledArrow = new Path2D.Double(Path2D.WIND_NON_ZERO, 5);
    /**
     * Closed triangle with its tip at the origin and its back corners at (-1, -1) and (-1, 1).
     */
    private static GeneralPath chevron = new GeneralPath();
    /**
     * Overwritten by every circle method before it draws.
     */
    private static Ellipse2D scratchCircle = new Ellipse2D.Double();
    /**
     * Overwritten by drawSegment before each draw; as a Line2D.Float it keeps its coordinates at
     * float precision.
     */
    private static Line2D scratchLine = new Line2D.Float();
    /**
     * Empty array that callers pass as dashPattern to mean no custom pattern. drawSegment and
     * drawCircleStroke use a caller's pattern only when its length is above zero, and they read
     * that length, so null cannot stand in for this array.
     */
    public static float[] noDash = new float[0];
    /**
     * Indexed by dashtype, so valid types run from 0 to 4. drawSegment and drawCircleStroke read
     * the entry before they check for a custom pattern, so even a call with a custom pattern needs
     * a dashtype in that range.
     */
    public static float[][] dashPatterns;

    static
    {
        chevron.moveTo(-1, -1);
        chevron.lineTo(0, 0);
        chevron.lineTo(-1, 1);
        chevron.closePath();
        // The even-odd rule must be set before the cross is appended. The cross lies inside the
        // circle, so its area is covered twice and counts as outside the shape.
        crossShape.setWindingRule(GeneralPath.WIND_EVEN_ODD);
        crossShape.moveTo(3.75f, 2.75f);
        crossShape.lineTo(5.5f, 4.5f);
        crossShape.lineTo(7.25f, 2.75f);
        crossShape.lineTo(8.25f, 3.75f);
        crossShape.lineTo(6.5f, 5.5f);
        crossShape.lineTo(8.25f, 7.25f);
        crossShape.lineTo(7.25f, 8.25f);
        crossShape.lineTo(5.5f, 6.5f);
        crossShape.lineTo(3.75f, 8.25f);
        crossShape.lineTo(2.75f, 7.25f);
        crossShape.lineTo(4.5f, 5.5f);
        crossShape.lineTo(2.75f, 3.75f);
        crossShape.closePath();

        /*
         * The arrow shapes have their point at (0, 0) and extend
         * towards negative x.
         */
        openArrow.moveTo(-2, 1);
        openArrow.lineTo(0, 0);
        openArrow.lineTo(-2, -1);
        // Uses the same three points as openArrow but is closed, so drawing it outlines a whole
        // triangle.
        arrowOutline.moveTo(-2, 1);
        arrowOutline.lineTo(0, 0);
        arrowOutline.lineTo(-2, -1);
        arrowOutline.closePath();
        // Has the same triangle as arrowOutline; drawArrow fills it and then strokes its edge.
        filledArrow.moveTo(-2, 1);
        filledArrow.lineTo(0, 0);
        filledArrow.lineTo(-2, -1);
        filledArrow.closePath();
        // The wings reach back to x = -3, while the closing point (-2, 0) sits further forward,
        // which cuts a notch into the back of the head.
        notchedArrow.moveTo(-3, 1);
        notchedArrow.lineTo(0, 0);
        notchedArrow.lineTo(-3, -1);
        notchedArrow.lineTo(-2, 0);
        notchedArrow.closePath();
        // Each array alternates dash and gap lengths in units that the drawing methods rescale.
        // Entry 0 is empty and means a solid line, and {0, 2} has zero-length dashes that the
        // round caps used below render as dots.
        dashPatterns = new float[][]
            {
                new float[]
                {
                },
                new float[]
                {
                    5, 5
                },
                new float[]
                {
                    5, 2
                },
                new float[]
                {
                    0, 2
                },
                new float[]
                {
                    5, 2, 0, 2
                },
            };
    }

    /**
     * Draws the outline with the current stroke and skips radii of 100000 or more and NaN. Every
     * circle and segment method shifts its frame by half a pixel: radius 3 at (10, 10) gives a
     * frame starting at (7.5, 7.5), 6 by 6.
     */
    public static void drawCircle(Graphics2D g2, double circleRadius,
        Point2D2 center)
    {
        double x = center.x;
        double y = center.y;

        if(circleRadius < 100000 && !Double.isNaN(circleRadius))
        {
            scratchCircle.setFrame(x - circleRadius + 0.5, y - circleRadius + .5,
                circleRadius * 2, circleRadius * 2);
            g2.draw(scratchCircle);
        }
    }

    /**
     * Fills with the current paint. Unlike fillCircleAt it applies no check on the radius, so any
     * value, NaN included, goes straight into the frame.
     */
    public static void fillCircle(Graphics2D g2, double circleRadius,
        Point2D2 center)
    {

            scratchCircle.setFrame(center.x + .5 - circleRadius, center.y + .5 - circleRadius,
                circleRadius * 2, circleRadius * 2);
            g2.fill(scratchCircle);

    }

    /**
     * Same as fillCircle but takes the centre as two doubles, and it skips radii of 100000 or more
     * and NaN.
     */
    public static void fillCircleAt(Graphics2D g2, double circleRadius,
        double x, double y)
    {
        if(circleRadius < 100000 && !Double.isNaN(circleRadius))
        {
            scratchCircle.setFrame(x - circleRadius + .5, y - circleRadius + .5,
                circleRadius * 2, circleRadius * 2);
            g2.fill(scratchCircle);
        }
    }

    /**
     * Draws an int polyline in the current colour with round caps and joins, then puts the
     * caller's stroke back. Zero thickness or no points draws nothing.
     */
    private static void drawPolyline(Graphics2D g2,
        int[] xs, int[] ys, int nPts, float thickness)
    {
        if(thickness == 0 || nPts <= 0)
            return;

        Stroke st = g2.getStroke();

        // The pen width is 2 * thickness - 1: thickness 1 gives a 1 px pen and thickness 3 gives 5
        // px, so each step in thickness widens the line by one pixel on each side.
        float st_linewidth = thickness * 2 - 1;
        g2.setStroke(new BasicStroke(st_linewidth, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND));

        int x = 0;
        int y = 0;
        g2.translate(x, y);
        g2.drawPolyline(xs, ys, nPts);
        g2.translate(x, y);
        //restore the stroke
        g2.setStroke(st);
    }

    /**
     * Strokes a circle of circleRadius around (x, y), solid or dashed. A dash pattern is stretched
     * so that a whole number of repetitions, never fewer than three, closes the circumference.
     * Example: radius 10 gives a circumference of 62.83. Dashtype 1 ({5, 5}, sum 10) with dashsize
     * 5 and thickness 1 gives a unit of 0.2 * 5 * 1.5 = 1.5, so 62.83 / 15 rounds down to 4
     * repetitions, the factor is 62.83 / 40 = 1.571, and dashes and gaps are 7.85 long.
     */
    public static void drawCircleStroke(Graphics2D g2, double circleRadius,
        double x, double y, float thickness, float dashsize, int dashtype,
        boolean outline, float[] dashPattern)
    {
        if(thickness == 0)
        {
            return;
        }
        // A dashed request with dashsize 0 falls back to size 5. Every call that gets past the
        // thickness check reads dashPattern.length here or below, so dashPattern must not be null;
        // pass noDash instead.
        if(dashsize == 0 & (dashtype != 0 || dashPattern.length > 0))
        {
            dashsize = 5;
        }

        float circum = (float) (circleRadius * 2 * Math.PI);

        float pt[] = new float[0];
        if(dashtype > 0 || dashPattern.length > 0)
        {
            float[] p = CGraphics.dashPatterns[dashtype];
            if(dashPattern.length > 0)
            {
                p = dashPattern;
            }
            //scale the pattern so a whole number of segments fits the circumference
            pt = new float[p.length];
            float pixlen = 0;
            for(int i = 0; i < p.length; i++)
            {
                pixlen += p[i];
            }

            // Thickness below 2 is treated as 1.5, so thin lines still get dashes of visible
            // length; thicker lines scale the dash unit with their width.
            int nrSegments = (int) (circum /
                (pixlen * (float) (0.2 * dashsize *
                    (thickness < 2 ? 1.5 : thickness))));
            // At least three repetitions, so a small circle still shows a dashed pattern rather
            // than one long dash.
            if(nrSegments < 3)
            {
                nrSegments = 3;
            }

            // The factor can only be negative when the radius is negative, and then the unscaled
            // pattern is used.
            float factor = circum / (nrSegments * pixlen);
            if(factor < 0)
            {
                factor = 1;
            }
            for(int i = 0; i < p.length; i++)
            {
                pt[i] = p[i] * factor;
            }
        }
        Stroke st;
        if(dashtype > 0 || dashPattern.length > 0)
        {
            st = new BasicStroke(thickness, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND, 0, pt, 0);
        }
        else
        {
            st = new BasicStroke(thickness, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND);
        }
        scratchCircle.setFrame(x - circleRadius + .5, y - circleRadius + .5,
                circleRadius * 2, circleRadius * 2);

        // Outline mode turns the dashed circle into a shape and traces that shape's border with a
        // 3 px pen, which gives a halo around each dash; drawOutlinedSegment draws this in the
        // outline colour before the normal pass.
        if(outline)
        {
            Stroke old = g2.getStroke();
            g2.setStroke(new BasicStroke(3));
            g2.draw(st.createStrokedShape(scratchCircle));
            g2.setStroke(old);
            return;
        }

        Stroke old = g2.getStroke();
        g2.setStroke(st);
        g2.draw(scratchCircle);
        g2.setStroke(old);

    }

    private static void moveScratchTo(double x, double y) {
        scratchPath.moveTo(x, y);
    }

    /**
     * Adapter for Point2D2 ends. drawSegment takes gray before dashsize, so the arguments are
     * reordered here, and thickness is narrowed to float.
     */
    public static void drawLine(Graphics2D g2, Point2D2 p1,
        Point2D2 p2, double thickness, double dashsize,
        int dashtype, boolean gray, boolean outline, float[] dashPattern)
    {
        drawSegment(g2, p1.x, p1.y, p2.x, p2.y, (float) thickness, gray,
            dashsize, dashtype, outline, dashPattern);
    }

    /**
     * Draws one straight segment, solid or dashed. The pattern is stretched so the line starts and
     * ends with a dash: one first dash's length is held back and the rest is filled with whole
     * repetitions. Example: length 100, pattern {5, 5}, dashsize 5 and thickness 1 give unit 1.5
     * and a reserve of 7.5. Then (100 - 7.5) / 15 rounds down to 6 repetitions, the factor is 92.5
     * / 60 = 1.542, and dashes are 7.71 long. Six repetitions end at 92.5, and the next dash
     * covers the end of the line.
     */
    public static void drawSegment(Graphics2D g2, double xx, double yy,
        double xx2, double yy2, float thickness, boolean gray,
        double dashsize, int dashtype, boolean outline, float[] dashPattern)
    {
        // Same fallback to dash size 5 as in drawCircleStroke, and dashPattern must not be null
        // here either.
        if(dashsize == 0 & (dashtype != 0 || dashPattern.length > 0))
        {
            dashsize = 5;
        }
        if(thickness > 0)
        {
            // The length below comes from the unshifted ends; the half-pixel shift of both ends
            // leaves it unchanged.
            scratchLine.setLine(xx + .5, yy + .5, xx2 + .5, yy2 + .5);

            double dx = xx2 - xx;
            double dy = yy2 - yy;
            float len = (float) Math.sqrt(dx * dx + dy * dy);
            //compute dasharray
            float pt[] = new float[0];
            if(dashtype > 0 || dashPattern.length > 0)
            {
                float[] p = CGraphics.dashPatterns[dashtype];
                if(dashPattern.length > 0)
                {
                    p = dashPattern;
                }
                pt = new float[p.length];
                float pixlen = 0;
                // The first entry of the pattern is the length held back for the closing dash, so
                // the pattern needs at least one entry.
                float spixlen = p[0];
                for(int i = 0; i < p.length; i++)
                {
                    pixlen += p[i];
                }
                float segmentLength = (float) (0.2 * dashsize *
                    (thickness < 2 ? 1.5 : thickness));
                int nrSegments = (int) ((len - segmentLength * spixlen) /
                    (pixlen * segmentLength));
                // A line too short for one repetition still gets one.
                if(nrSegments <= 0)
                {
                    nrSegments = 1;
                }
                float factor = (len - segmentLength * spixlen) /
                    (nrSegments * pixlen);
                // A negative factor means the line is shorter than the held-back first dash, and
                // then the unscaled pattern is used.
                if(factor < 0)
                {
                    factor = 1;
                }
                for(int i = 0; i < p.length; i++)
                {
                    pt[i] = p[i] * factor;
                }
            }
            Stroke st;
            if(dashtype > 0 || dashPattern.length > 0)
            {
                st = new BasicStroke(thickness, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 0, pt, 0);
            }
            else
            {
                st = new BasicStroke(thickness, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND);
            }
            // Outline mode traces the border of the stroked line with a 3 px pen. Gray traces the
            // same border with whatever stroke g2 already has. Otherwise the line is stroked with
            // the dash stroke and the old stroke is restored.
            if(outline)
            {
                Stroke old = g2.getStroke();
                g2.setStroke(new BasicStroke(3));
                g2.draw(st.createStrokedShape(scratchLine));
                g2.setStroke(old);
            }
            else if(gray)
            {
                g2.draw(st.createStrokedShape(scratchLine));
            }
            else
            {
                Stroke old = g2.getStroke();
                g2.setStroke(st);
                g2.draw(scratchLine);
                g2.setStroke(old);
            }
        }
    }

    /**
     * Draws line decoration images along the line.
     *
     * There are five different placement modes:
     * <ul>
     * <li>0: Draws the image once, stretched along the line from beginning to end,
     * its height scaled with the thickness.
     * <li>1: Draws the image once, scaled uniformly so that it spans the line.
     * <li>2: Draws the image repeatedly, starting at the end of the line.
     * <li>3: Draws the image repeatedly, starting at the beginning of the line.
     * <li>4: Draws the image repeatedly, centered along the line.
     * </ul>
     *
     * @param g2 the graphics object to use
     * @param x0 x coordinate of the start of the line
     * @param y0 y coordinate of the start of the line
     * @param x1 x coordinate of the end of the line
     * @param y1 y coordinate of the end of the line
     * @param thickness thickness of the line
     * @param image image to draw
     * @param transparency alpha of the image [0,1]. 0 is fully transparent, 1 is fully opaque
     * @param pm placement mode
     */
    public static void drawLineImages(Graphics2D g2, double x0, double y0, double x1, double y1, float thickness, BufferedImage image, float transparency, int pm)
    {
        // Non-positive thickness draws nothing. Each mode builds a transform that moves the image
        // origin to a line end, turns the x axis onto the line, scales, and finally shifts by half
        // the image height so the image's middle runs along the line. The composite is set to
        // SRC_OVER with the given alpha and restored after drawing.
        if(thickness > 0)
        {
            double dx = x1 - x0;
            double dy = y1 - y0;
            float len = (float) Math.sqrt(dx * dx + dy * dy);

            switch(pm)
            {
            case 0:
                {
                    // Trafo
                    AffineTransform trafo = AffineTransform.getTranslateInstance(x0, y0);
                    trafo.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
                    // The image's width is stretched to the line length, and its height is scaled
                    // by 0.2 * thickness. A 50 px image on a 200 px line gets x scale 4, and
                    // thickness 5 keeps the height unchanged.
                    trafo.concatenate(AffineTransform.getScaleInstance(len / image.getWidth(), 0.2f * thickness));
                    trafo.concatenate(AffineTransform.getTranslateInstance(0, -image.getHeight() / 2.0f));

                    Composite oldComposite = g2.getComposite();
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
                    g2.drawImage(image, trafo, null);
                    g2.setComposite(oldComposite);

                    break;
                }
            case 1:
                {
                    // Trafo
                    AffineTransform trafo = AffineTransform.getTranslateInstance(x0, y0);
                    trafo.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
                    // The scale is uniform: a 50 px image on a 200 px line is scaled by 4 in both
                    // directions, so its height also grows fourfold.
                    float scale = len / image.getWidth();
                    trafo.concatenate(AffineTransform.getScaleInstance(scale,scale));
                    trafo.concatenate(AffineTransform.getTranslateInstance(0, -image.getHeight() / 2.0f));

                    Composite oldComposite = g2.getComposite();
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
                    g2.drawImage(image, trafo, null);
                    g2.setComposite(oldComposite);
                    break;
                }
            case 2:
                {
                    // Trafo
                    AffineTransform trafo = AffineTransform.getTranslateInstance(x1, y1);
                    // The anchor is (x1, y1) and the rotation uses the negated direction, so image
                    // x runs from the end back toward the start and tiles are laid from the end.
                    trafo.concatenate(AffineTransform.getRotateInstance(Math.atan2(-dy, -dx)));
                    // Tiles are scaled by 0.2 * thickness, so thickness 5 draws them at natural
                    // size.
                    trafo.concatenate(AffineTransform.getScaleInstance(0.2f * thickness, 0.2f * thickness));

                    Composite oldComposite = g2.getComposite();
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
                    // Example: an image 20 px wide, thickness 5 and length 70 give count 3.5. The
                    // loop runs while i < count, so 4 tiles are drawn and the last one overhangs
                    // the line by half a tile.
                    float count = len / (image.getWidth() * thickness * 0.2f); // including fraction

                    for(int i = 0; i < count; i++)
                    {
                        AffineTransform adjust = (AffineTransform) trafo.clone();
                        // Tile offsets are in image pixels, because this translation is applied
                        // after the scale.
                        adjust.concatenate(AffineTransform.getTranslateInstance(i * image.getWidth(), -image.getHeight() / 2.0f));
                        g2.drawImage(image, adjust, null);
                    }
                    g2.setComposite(oldComposite);

                    break;
                }
            case 3:
                {
                    // Trafo
                    AffineTransform trafo = AffineTransform.getTranslateInstance(x0, y0);
                    trafo.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
                    trafo.concatenate(AffineTransform.getScaleInstance(0.2f * thickness, 0.2f * thickness));

                    Composite oldComposite = g2.getComposite();
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
                    float count = len / (image.getWidth() * thickness * 0.2f); // including fraction

                    for(int i = 0; i < count; i++)
                    {
                        AffineTransform adjust = (AffineTransform) trafo.clone();
                        adjust.concatenate(AffineTransform.getTranslateInstance(i * image.getWidth(), -image.getHeight() / 2.0f));
                        g2.drawImage(image, adjust, null);
                    }
                    g2.setComposite(oldComposite);

                    break;
                }
            case 4:
                {
                    // Trafo
                    AffineTransform trafo = AffineTransform.getTranslateInstance(x0, y0);
                    trafo.concatenate(AffineTransform.getRotateInstance(Math.atan2(dy, dx)));
                    trafo.concatenate(AffineTransform.getScaleInstance(0.2f * thickness, 0.2f * thickness));

                    Composite oldComposite = g2.getComposite();
                    g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, transparency));
                    double count = len / (image.getWidth() * thickness * 0.2f); // including fraction
                    // All tiles are shifted back by half the overhang, so it splits evenly. Count
                    // 3.5 and width 20 give start (3.5 - 4) * 20 / 2 = -5, so the tiles cover -5
                    // to 75 along a 70 long line, with 5 over at each end. A whole count gives
                    // start 0.
                    double start = (count - Math.ceil(count)) * image.getWidth() / 2.0f;

                    for(int i = 0; i < count; i++)
                    {
                        AffineTransform adjust = (AffineTransform) trafo.clone();
                        adjust.concatenate(AffineTransform.getTranslateInstance(i * image.getWidth() + start, -image.getHeight() / 2.0f));
                        g2.drawImage(image, adjust, null);
                    }
                    g2.setComposite(oldComposite);

                    break;
                }
            // Any other mode throws before the composite is touched.
            default:
                throw new IllegalArgumentException("Cannot use mode " + pm + " for line images");
            }
        }
    }

    /**
     * Draws one of the four predefined arrow shapes with its tip at g2's current origin, pointing
     * along +x in g2's current space. The scale applied here is not undone; only the stroke is
     * restored, so a caller that needs its transform afterwards has to save it beforehand. Zero
     * lineThickness draws nothing.
     */
    public static void drawArrow(Graphics2D g2, int arrowType, double arrowWidth,
                                 double lineThickness)
    {
        if(lineThickness == 0)
            return;

        // Example: arrowWidth 4 and lineThickness 2 give 6 * 0.9 = 5.4, so a head that is 2 units
        // long in shape space becomes 10.8 px long. A zero result is replaced by 1, so the scale
        // cannot collapse the drawing.
        double arrowScale = arrowWidth + lineThickness;

        if((arrowScale = arrowScale * .9) == 0)
            arrowScale = 1;

        Stroke oldStroke = g2.getStroke();
        g2.scale(arrowScale, arrowScale);
        // Dividing by the scale keeps the pen at lineThickness device units: 2 / 5.4 = 0.37 in
        // shape units.
        float l = (float) (lineThickness / arrowScale);

        switch(arrowType)
        {
        case 0:
            g2.setStroke(new BasicStroke(l, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_MITER));
            g2.draw(openArrow);
            break;
        case 1:
            g2.setStroke(new BasicStroke(l, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_MITER));
            g2.draw(arrowOutline);
            break;
        case 2:
            // Both filled types also stroke their edge with a pen of 1 / arrowScale, one device
            // unit wide, around the fill.
            g2.fill(filledArrow);
            g2.setStroke(new BasicStroke((float) (1.0 / arrowScale),
                BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
            g2.draw(filledArrow);
            break;
        case 3:
            g2.fill(notchedArrow);
            g2.setStroke(new BasicStroke((float) (1.0 / arrowScale),
                BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER));
            g2.draw(notchedArrow);
            break;
        // Unknown types are logged and nothing is drawn.
        default:
            logger.error("Unknown Arrow Type " + arrowType);
            break;
        }
        g2.setStroke(oldStroke);
    }

    /**
     * Takes the head type and width from at and the line thickness from style; if either is null,
     * nothing is drawn.
     */
    public static void drawPortArrow(Graphics2D g2, Point2D2 p1, Point2D2 p2,
        int direction, PortStyle style, ArrowType at)
    {
        if(style == null || at == null)
        {
            return;
        }
        int atype = at.getArrowType();
        int awidth = at.getArrowWidth();
        float thick = (float) style.thickness;
        drawArrowShape(g2, p1, p2, direction, atype, awidth, thick);
    }


    /**
     * Draws the arrow four times, each shifted by one pixel in another
     * direction.
     *
     * @param g2
     * @param p1
     * @param p2
     * @param direction
     * @param style
     * @param at
     */
    public static void drawOutlinedPortArrow(Graphics2D g2, Point2D2 p1, Point2D2 p2,
        int direction, PortStyle style, ArrowType at)
    {
        // The offsets add up. After each translate the origin sits at (1, 0), (0, 1), (-1, 0) and
        // (0, -1), and the last translate returns it to (0, 0). Drawing the head four times in the
        // current colour gives a shape one pixel larger on every side.
        if(style == null || at == null)
        {
            return;
        }
        int atype = at.getArrowType();
        int awidth = at.getArrowWidth();
        float thick = (float) style.thickness;
        g2.translate(1, 0);
        drawArrowShape(g2, p1, p2, direction, atype, awidth, thick);
        g2.translate(-1, 1);
        drawArrowShape(g2, p1, p2, direction, atype, awidth, thick);
        g2.translate(-1, -1);
        drawArrowShape(g2, p1, p2, direction, atype, awidth, thick);
        g2.translate(1, -1);
        drawArrowShape(g2, p1, p2, direction, atype, awidth, thick);
        g2.translate(0, 1);
    }

    /**
     * Computes the head in device coordinates from the line p1-p2 and draws it in the current
     * colour. direction multiplies p1 - p2: with 1 the unit vector points from p2 toward p1 and
     * the head extends back along the line, and -1 turns the head around while its tip stays near
     * p1. Equal points give zero length and NaN coordinates.
     */
    private static void drawArrowShape(Graphics2D g2, Point2D2 p1, Point2D2 p2,
        int direction, int atype, int awidth, float thick)
    {
        double xp = p1.x, yp = p1.y, xp2 = p2.x, yp2 = p2.y;
        double dx = direction * (xp - xp2);
        double dy = direction * (yp - yp2);
        double len = Math.sqrt(dx * dx + dy * dy);

        dx = dx / len;
        dy = dy / len;
        // The head half-width is truncated to an int: awidth 3 and thick 2.5 give 5.
        int act = (int) (awidth + thick); //size of the arrow head
        xp = xp - act * dx * 2;
        yp = yp - act * dy * 2;

        // The tip is set back from p1 by thick along the line.
        double st_x0 = p1.x - thick * dx;
        double st_y0 = p1.y - thick * dy;

        // Example: p1 (100, 0), p2 (0, 0), direction 1, awidth 3 and thick 2 give unit (1, 0), act
        // 5, xp 80, tip x 98 and base centre (78, 0). Points 4 and 5 are the base corners (78, -5)
        // and (78, 5). Points 3 and 6 are the swept-back wing ends (73, -5) and (73, 5), used by
        // the notched type.
        double xd = xp - thick * dx;
        double yd = yp - thick * dy;
        double cx3 = xd + act * dy - act * dx;
        double cy3 = yd - act * dx - act * dy;
        double cx6 = xd - act * dy - act * dx;
        double cy6 = yd + act * dx - act * dy;
        double cx4 = xd + act * dy;
        double cy4 = yd - act * dx;
        double cx5 = xd - act * dy;
        double cy5 = yd + act * dx;
        switch(atype)
        {
        // Type 0 draws two strokes from the tip back to the base corners, an open head.
        case 0:

            CGraphics.drawSegment(g2, st_x0, st_y0, cx4, cy4, thick,
                false, 0, 0, false, CGraphics.noDash);
            CGraphics.drawSegment(g2, st_x0, st_y0, cx5, cy5, thick,
                false, 0, 0, false, CGraphics.noDash);
            break;
        case 1: {

            //fill the closed arrow shape with the background color
            Color oldc = g2.getColor();
            // Type 1 first fills the triangle with the active viewport's background colour, which
            // hides whatever lies under the head, then strokes its three edges in the caller's
            // colour.
            g2.setColor(Application.getActiveViewPort().viewSettings.background);
            scratchPath.reset();
            moveScratchTo(cx4, cy4);
            scratchPath.lineTo(st_x0, st_y0);
            scratchPath.lineTo(cx5, cy5);
            scratchPath.closePath();
            g2.fill(scratchPath);
            g2.setColor(oldc);

            CGraphics.drawSegment(g2, cx4, cy4, st_x0, st_y0, thick,
                false, 0, 0, false, CGraphics.noDash);
            CGraphics.drawSegment(g2, st_x0, st_y0, cx5, cy5, thick,
                false, 0, 0, false, CGraphics.noDash);
            CGraphics.drawSegment(g2, cx5, cy5, cx4, cy4, thick,
                false, 0, 0, false, CGraphics.noDash);

        } break;
        case 2:
            // Type 2 is a solid triangle from the tip to the base corners.
            scratchPath.reset();
            moveScratchTo(cx4, cy4);
            scratchPath.lineTo(st_x0, st_y0);
            scratchPath.lineTo(cx5, cy5);
            scratchPath.closePath();
            g2.fill(scratchPath);
            break;
        case 3:
            // The base centre (xd, yd) lies ahead of the wing ends, so the filled shape has a
            // notch at the back. Any other type draws nothing.
            scratchPath.reset();
            moveScratchTo(xd, yd);
            scratchPath.lineTo(cx3, cy3);
            scratchPath.lineTo(st_x0, st_y0);
            scratchPath.lineTo(cx6, cy6);
            scratchPath.closePath();
            g2.fill(scratchPath);
            break;
        }
    }

    /**
     * Draws with the current stroke. Zero points draws nothing, and one point yields only a
     * moveTo, so nothing is visible.
     */
    public static void drawFloatPolyline(Graphics2D g2,
            float[] xp, float[] yp, int nPts)
    {
        if(nPts == 0)
        {
            return;
        }
        GeneralPath pl = new GeneralPath();
        pl.moveTo(xp[0], yp[0]);
        for(int i = 1; i < nPts; i++)
        {
            pl.lineTo(xp[i], yp[i]);
        }
        g2.draw(pl);
    }

       /**
        * Connects point 0 to 1, 1 to 2 and so on up to npoints - 1, without an edge back to the
        * first point; each segment is solid with thickness 25.
        */
       public static void drawPolygonEdges(Graphics2D g2, Polygon p, int polysize)
    {
        int rx1 = p.xpoints[0];
        int ry1 = p.ypoints[0];
        for(int i = 1; i < p.npoints; i++)
        {
            int rx2 = p.xpoints[i];
            int ry2 = p.ypoints[i];
            CGraphics.drawSegment(g2, rx1, ry1, rx2, ry2, 25, false, 0, 0,
                false, noDash);
            rx1 = rx2;
            ry1 = ry2;
        }
    }

    /**
     * Builds a font from the flags and hands the text to layoutText. size is truncated to an int
     * point size, and adding the flags gives Font.BOLD | Font.ITALIC because those constants are 1
     * and 2. The returned layout is not used, and the caller's font is put back.
     */
    public static void drawText(String text, double xt, double yt, int orientation,
            double size, boolean bold, boolean italic, String fontName,
            Graphics2D g2)
    {
        Font oldfont = g2.getFont();

        int fontstyle = bold ? Font.BOLD : Font.PLAIN;
        fontstyle += italic ? Font.ITALIC : 0;
        layoutText(text, xt, yt, orientation, new Font(fontName,
            fontstyle, (int) size), g2);
        g2.setFont(oldfont);
    }

    private static double layoutLines(Vector<Atom> row, double xt, double yt, boolean firstline, Font scriptFont,
        Graphics2D g2, TextLayout t, int orientation)
        // draws one row of atoms and returns the y position below it
    {
        // First pass over the row: tallest ascent, deepest descent and summed width. An empty row
        // leaves all three at 0, so only the final bookkeeping has any effect.
        double maxAcent = 0;
        double maxDecent = 0;
        double maxWidth = 0;

        Font oldfont = g2.getFont();
        for(Atom a: row)
        {
            maxAcent = Math.max(maxAcent, a.getAscent());
            maxDecent = Math.max(maxDecent, a.getDescent());
            maxWidth += a.getWidth();
        }

        // Basline of row
        if(!firstline)
        {
            // On the first row yt is already the baseline; later rows arrive at the previous row's
            // bottom and move down by this row's ascent.
            yt += maxAcent;
        }
        // Get base xOffset
        double xOffset = 0;
        // Orientation 1 centres the row on xt and 2 right-aligns it: width 80 at xt 100 starts at
        // 60 or 20. Any other value leaves the row left-aligned.
        switch(orientation)
        {
        case 0:
            xOffset = 0;
            break;
        case 1:
            xOffset = -maxWidth / 2.0;
            break; // center
        case 2:
            xOffset = -maxWidth;
            break; // right justify
        }

        for(Atom a: row)
        {
            // Reset default font
            g2.setFont(scriptFont);
            // Each atom takes on the colour g2 has at draw time, and xt then advances by the
            // atom's width, so atoms sit side by side.
            a.color = g2.getColor();
            a.draw(xt + xOffset, yt, g2, a);
            xt = xt + a.getWidth();
        }
        // The caller's vector is emptied so it can collect the next row.
        row.clear();

        // Do adjustments to layout data
        yt = yt + maxDecent;

        // The first row records its ascent separately and adds only its descent to the height;
        // later rows add ascent plus descent. The width keeps the widest row.
        if(firstline)
        {
            t.ascent = maxAcent;
            t.addHeight(maxDecent);
        }
        if(!firstline)
        {
            t.addHeight(maxAcent + maxDecent);
        }
        t.width = Math.max(maxWidth, t.width);

        // Restore old font
        g2.setFont(oldfont);

        return yt;

    }

    /**
     * Draws text at (xt, yt) and returns its bounds. '$' separates segments that alternate between
     * plain text and formulas, and a leading '$' makes the first segment a formula: "a $x$ b"
     * gives text "a ", formula "x" and text " b". Segments between newlines share one row.
     * StringTokenizer drops empty tokens, so "$$" yields no empty segment and does not flip the
     * alternation.
     */
    public static TextLayout layoutText(String text, double xt, double yt, int orientation,
            Font scriptFont, Graphics2D g2)
    {
        Font oldfont = g2.getFont();
        Vector<Atom> row = new Vector<Atom>();

        // Collects the bounds of the laid out text
        TextLayout t = new TextLayout();

        g2.setFont(scriptFont);
        // These metrics come from scriptFont once and serve every plain-text atom and every gap.
        FontMetrics fm = g2.getFontMetrics();
        StringTokenizer st = new StringTokenizer(text, "$", false);
        boolean notFormula = text.startsWith("$") ? false : true;
        boolean firstline = true;
        boolean lastEqualNn = false;

        while(st.hasMoreTokens())
        {
            String line = st.nextToken();

            if(!notFormula)
            {
                Formula formula = new Formula();
                // Create new Font to make sure we do not get a problem with caching
                Font baseFont = g2.getFont();
                g2.setFont(new Font(baseFont.getFamily(), baseFont.getStyle(), baseFont.getSize()));
                formula.baseFont = g2.getFont();
                formula.baseMetrics = g2.getFontMetrics();
                formula.currentFont = formula.baseFont;
                formula.currentMetrics = formula.baseMetrics;
                // Formula fonts step down by 75% with truncation, e.g. 12 to 9 to 6; each font is
                // set on g2 in turn to read its metrics, and the base font is set again before
                // parsing.
                formula.smallFont = new Font(formula.baseFont.getName(), formula.baseFont.getStyle(),
                    (int) (formula.baseFont.getSize() * 0.75));
                g2.setFont(formula.smallFont);
                formula.smallMetrics = g2.getFontMetrics();
                formula.smallerFont = new Font(formula.smallFont.getName(), formula.smallFont.getStyle(),
                    (int) (formula.smallFont.getSize() * 0.75));
                g2.setFont(formula.smallerFont);
                formula.smallerMetrics = g2.getFontMetrics();
                g2.setFont(formula.baseFont);
                formula.graphics = g2;
                formula.parse(line, 0, 0);
                // The whole formula segment joins the current row as one element.
                row.add(formula);
            }
            else
            {
                // Newlines are returned as tokens so each one can end the current row.
                StringTokenizer nst = new StringTokenizer(line, "\n", true);
                while(nst.hasMoreTokens())
                {
                    String tok = nst.nextToken();
                    if(tok.equals("\n"))
                    {
                        // Each newline draws the row, then adds a gap of 0.2 * ascent to both the
                        // position and the height.
                        yt = layoutLines(row, xt, yt, firstline, scriptFont, g2, t,
                                         orientation);
                        yt += fm.getAscent() * 0.2;
                        t.addHeight(fm.getAscent() * 0.2);
                        firstline = false;

                        // The flag marks that the previous token was a newline. For "a\n\nb" the
                        // second newline draws the empty row and then a SpacerLine row of 0.3 *
                        // ascent with another gap, so a blank line is taller than the gap alone.
                        // Only a text token clears the flag.
                        if(lastEqualNn)
                        {
                            row.add(new SpacerLine(fm.getAscent() * 0.3));
                            yt = layoutLines(row, xt, yt, false, scriptFont, g2, t,
                                             orientation);
                            yt += fm.getAscent() * 0.2;
                            t.addHeight(fm.getAscent() * 0.2);
                        }
                        lastEqualNn = true;
                    }
                    else
                    {
                        Atom a = new Atom();
                        a.text = tok;
                        a.metrics = fm;
                        row.add(a);
                        lastEqualNn = false;
                    }
                }
            }
            // Flips between text and formula after every segment.
            notFormula = !notFormula;
        }
        // Layout remaining
        layoutLines(row, xt, yt, firstline, scriptFont, g2, t, orientation);
        g2.setFont(oldfont);
        // A final gap of 0.2 * ascent pads the bottom of the bounds.
        t.addHeight(fm.getAscent() * 0.2);
        return t;
    }

    /**
     * Draws a polyline through the given points.
     * @param g2
     * @param xp array of x coordinates
     * @param yp array of y coordinates
     * @param nPts number of points
     * @param thickness line thickness
     * @param dashsize dash size
     * @param dashtype index into the dash patterns
     * @param outline whether only the outline of the stroked line is drawn
     */
    private static void drawDoublePolyline(Graphics2D g2, double[] xp, double[] yp,
        int nPts, float thickness, float dashsize, int dashtype, boolean outline)
    {
        //retain the existing stroke
        Stroke st_old = g2.getStroke();

        // Same fallback to dash size 5 as drawSegment; this variant takes only the predefined
        // patterns.
        if(dashsize == 0 && dashtype != 0)
        {
            dashsize = 5;
        }
        if(thickness <= 0)
        {
            return;
        }
        float pt[] = new float[0];
        if(dashtype > 0)
        {
            float[] p = CGraphics.dashPatterns[dashtype];
            pt = new float[p.length];
            float pixlen = 0;
            for(int i = 0; i < p.length; i++)
            {
                pixlen += p[i];
            }

            float divi =
                (float) (0.2 * dashsize * (thickness < 2 ? 1.5 : thickness));

            // The pattern is stretched against a fixed reference length of 300, not the path
            // length. {5, 5} with dashsize 5 and thickness 1 gives unit 1.5, 300 / 15 = 20
            // repetitions, factor 300 / 200 = 1.5 and dashes 7.5 long.
            int nrSegments = (int) ((300.0) / (pixlen * divi));
            if(nrSegments <= 0)
            {
                nrSegments = 1;
            }

            float factor = (300) / (nrSegments * pixlen);
            if(factor < 0)
            {
                factor = 1;
            }

            for(int i = 0; i < p.length; i++)
            {
                pt[i] = p[i] * factor;
            }
        }
        Stroke st;
        if(dashtype > 0)
        {
            st = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND,
                0, pt, 0);
        }
        else
        {
            st = new BasicStroke(thickness, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
        }
        GeneralPath pl = new GeneralPath();
        // The path starts at the first point, so nPts must be at least 1.
        pl.moveTo((float)xp[0], (float)yp[0]);
        for(int i = 1; i < nPts; i++)
        {
            pl.lineTo((float)xp[i], (float)yp[i]);
        }
        // Like drawSegment's outline mode, but the 3 px pen uses round caps and joins.
        if(outline)
        {
            Stroke old = g2.getStroke();
            g2.setStroke(new BasicStroke(3, BasicStroke.CAP_ROUND,
                BasicStroke.JOIN_ROUND));
            Shape outlinedShape = st.createStrokedShape(pl);
            g2.draw(outlinedShape);
            g2.setStroke(old);
        }
        else
        {
            Stroke old = g2.getStroke();
            g2.setStroke(st);
            g2.draw(pl);
            g2.setStroke(old);
        }
        //restore  stroke
        g2.setStroke(st_old);
    }

    private static GraphicsConfiguration defaultConfiguration(int width, int height)
    {
        // A zero width or height yields null.
        if(width * height == 0)
            return null;

        // In a headless environment getDefaultScreenDevice throws HeadlessException.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice dev = ge.getDefaultScreenDevice();
        return dev.getDefaultConfiguration();
    }

    /**
     * Image with an alpha channel, compatible with the default screen; null for a zero size.
     */
    public static BufferedImage createTranslucentImage(int width, int height)
    {
        GraphicsConfiguration config;
        if((config = defaultConfiguration(width, height)) == null)
        {
            return null;
        }
        return config.createCompatibleImage(width, height,
            Transparency.TRANSLUCENT);
    }

    /**
     * Same as createTranslucentImage but without an alpha channel.
     */
    public static BufferedImage createOpaqueImage(int width, int height)
    {
        GraphicsConfiguration config;
        if((config = defaultConfiguration(width, height)) == null)
        {
            return null;
        }
        return config.createCompatibleImage(width, height,
            Transparency.OPAQUE);
    }

    public static void drawOutlinedPolyline(Graphics2D g2,
        Color outline, Color inline,
        int[] xp, int[] yp, int nPts, float thickness, boolean focus)
    {
        // With focus, the line is first drawn with thickness + 1 in the outline colour. With
        // drawPolyline's 2t - 1 pen that is 2 px wider, one on each side. The inner line then goes
        // on top, and g2 keeps the inline colour.
        if(focus)
        {
            g2.setColor(outline);
            CGraphics.drawPolyline(g2, xp, yp, nPts, thickness + 1);
        }
        g2.setColor(inline);
        CGraphics.drawPolyline(g2, xp, yp, nPts, thickness);
    }

    public static void drawOutlinedDashedPolyline(Graphics2D g2,
        Color outline, Color inline,
        double[] xp, double[] yp, int nPts, float thickness, float dashsize,
        int dashtype,
        boolean focus)
    {
        // With focus, the halo comes from drawDoublePolyline's outline mode, drawn in the outline
        // colour before the normal line.
        if(focus)
        {
            g2.setColor(outline);
            CGraphics.drawDoublePolyline(g2, xp, yp, nPts, thickness, dashsize, dashtype,
                true);
        }
        g2.setColor(inline);
        CGraphics.drawDoublePolyline(g2, xp, yp, nPts, thickness, dashsize, dashtype,
            false);
    }

    public static void fillPolygon(Graphics2D g2, Color color,
        int[] xp, int[] yp, int nPts)
    {
        g2.setColor(color);
        // The colour is set even when nPts is 0.
        if(nPts != 0)
        {
            g2.fillPolygon(xp, yp, nPts);
        }

    }

    public static void fillPath(Graphics2D g2, Color color,
        double[] xp, double[] yp, int nPts)
    {
        g2.setColor(color);
        GeneralPath pl = new GeneralPath();
        // The first point is read unconditionally, so nPts must be at least 1; fill closes the
        // path itself.
        pl.moveTo((float) xp[0], (float) yp[0]);
        for(int i = 1; i < nPts; i++)
        {
            pl.lineTo((float) xp[i], (float) yp[i]);
        }
        g2.fill(pl);
    }

    public static void drawOutlinedSegment(Graphics2D g2, Color outline,
        Color inline, double radius, double xx, double yy, float thickness,
        float dashsize, int dashtype, boolean focus)
    {
        // Draws a circle outline of radius around (xx, yy) through drawCircleStroke without a
        // custom pattern, with the outline-colour halo first when focus is set.
        if(focus)
        {
            g2.setColor(outline);
            CGraphics.drawCircleStroke(g2, radius, xx, yy, thickness, dashsize,
                dashtype, true, noDash);
        }
        g2.setColor(inline);
        CGraphics.drawCircleStroke(g2, radius, xx, yy, thickness, dashsize, dashtype,
            false, noDash);
    }
}
