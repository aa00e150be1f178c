/*
 * Renderer that does nothing: every drawing, projection and state call returns at once, and the
 * calls that return a value return null.
 */
package de.telnetec.ports;

import de.telnetec.api.ImageSource;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;

/**
 * Since it keeps no field, an instance behaves the same however many calls reach it and in
 * whatever order.
 */
final class EmptyPainter
    implements Renderer
{

    /**
     * The TextPort argument is ignored and not stored.
     */
    public EmptyPainter(TextPort textport)
    {
    }

    /**
     * Point and line calls read none of their arguments, so null vectors, graphics or patterns
     * cause no error.
     */
    @Override
    public final void drawPoint(Vec vec, Graphics2D g)
    {
    }

    @Override
    public final void drawPointAt(Graphics2D g, Vec vec)
    {
    }

    @Override
    public final void drawLine(Graphics2D g, Vec vec, Vec vec1, boolean flag, ImageSource pattern)
    {
    }

    /**
     * Polygon calls ignore the point count as well as the array, so a count larger than the array
     * is not checked.
     */
    @Override
    public final void fillPolygon(Vec vec[], int i, Graphics2D g)
    {
    }

    /**
     * Clipping calls change no clip region on the Graphics2D.
     */
    @Override
    public final void clipPolygon(Vec vec[], int i, Graphics2D g, int j)
    {
    }

    @Override
    public final void drawShape(Shape shape, Graphics2D g)
    {
    }

    @Override
    public final void fillShape(Shape shape, Graphics2D g)
    {
    }

    @Override
    public final void clipShape(Shape shape, Graphics2D g, int i)
    {
    }

    @Override
    public final void drawSegment(Vec vec, Vec vec1, Vec vec2, Graphics2D g)
    {
    }

    /**
     * Label and text calls measure and draw nothing, so no font or colour on the Graphics2D is
     * changed.
     */
    @Override
    public final void drawLabel(Graphics2D g, Vec vec, String s)
    {
    }

    @Override
    public final void drawText(Graphics2D g, String s, double d, double d1, int i)
    {
    }

    @Override
    public final void drawLabelDetailed(Graphics2D g, Vec vec, String s, double d, boolean flag, boolean flag1, String s1)
    {
    }

    @Override
    public final void drawTextDetailed(Graphics2D g, String s, double d, double d1, int i, boolean flag, boolean flag1, String s1)
    {
    }

    @Override
    public final void drawFullLine(Graphics2D g, Vec vec, ImageSource textsource)
    {
    }

    /**
     * Size, opacity, render and border setters store nothing, so later draw calls stay no-ops
     * whatever was set.
     */
    @Override
    public final void setTextSize(double d)
    {
    }

    @Override
    public final void setPointSize(double d)
    {
    }

    @Override
    public final void setLineSize(double d)
    {
    }

    @Override
    public final void setOpacity(double d)
    {
    }

    @Override
    public final void setRender(double d)
    {
    }

    @Override
    public final void setPointBorder(boolean flag)
    {
    }

    /**
     * Colour setters keep no colour.
     */
    @Override
    public final void setLineColor(Vec vec)
    {
    }

    @Override
    public final void setPointColor(Vec vec)
    {
    }

    @Override
    public final void setPolyColor(Vec vec)
    {
    }

    @Override
    public final void setTextColor(Vec vec)
    {
    }

    /**
     * Reset, clear, save and restore calls keep no state, and the Graphics2D is left untouched.
     */
    @Override
    public final void reset(Graphics2D g)
    {
    }

    @Override
    public final void clearStacks(Graphics2D g)
    {
    }

    @Override
    public final void gsave(Graphics2D g)
    {
    }

    @Override
    public final void grestore(Graphics2D g)
    {
    }

    @Override
    public final void setPointBorderColor(Vec vec)
    {
    }

    @Override
    public final void drawHandle(Vec vec, Graphics2D g)
    {
    }

    @Override
    public final void drawMarker(Vec vec, Graphics2D g)
    {
    }

    /**
     * Matrix calls keep no transform, so concatenating or setting matrices has no effect on later
     * calls.
     */
    @Override
    public final void concatMatrices(ComplexMatrix3 m, ComplexMatrix3 im)
    {
    }

    @Override
    public final void setMatrices(ComplexMatrix3 m, ComplexMatrix3 im)
    {
    }

    /**
     * Returns null rather than a tile; the colour mapper and size arguments are unused.
     */
    @Override
    public final ProgressiveTile drawTile(Vec vec, Vec vec1, ColorMapper colourmapper, int i, int j, Graphics2D g, ProgressiveTile adaptivesetting)
    {
        return null;
    }

    /**
     * The particle settings and the transform are not read, and nothing is drawn on the Graphics.
     */
    @Override
    public final void drawParticles(PortTransform portmatrix, Graphics graphics, ParticleSettings particlesettings)
    {
    }

    /**
     * Image calls leave both the image and the matrix argument unchanged.
     */
    @Override
    public final void drawImage(BufferedImage image, Vec vec, Graphics2D g, AffineMatrix mrc)
    {
    }

    @Override
    public final void drawImageMirrored(BufferedImage image, Vec vec, Graphics2D g, AffineMatrix mrc)
    {
    }

    @Override
    public final void drawImageAt(BufferedImage image, Graphics2D g, AffineMatrix mrc)
    {
    }

    @Override
    public final void drawImageLine(Graphics2D g, Vec vec, Vec vec1, boolean flag, ImageSource pattern, BufferedImage image, float f, int i)
    {
    }

    /**
     * Both projections return null instead of a matrix, whatever point or image is given.
     */
    @Override
    public final AffineMatrix projectPoint(Vec vec, AffineMatrix mrc)
    {
        return null;
    }

    @Override
    public final AffineMatrix projectImage(BufferedImage bufferedimage, AffineMatrix mrc)
    {
        return null;
    }

    /**
     * Function plots evaluate nothing from the vector factory.
     */
    @Override
    public final void drawFunctionImage(VecFactory vecfactory, int i, Graphics2D g, ImageMedia gob)
    {
    }

    @Override
    public final void drawFunctionGrid(VecFactory vecfactory, int i, int j, Graphics2D g, int k, int l)
    {
    }

    /**
     * Origin and offset changes are dropped, so coordinates passed later are not shifted.
     */
    @Override
    public final void setOrigin(Vec vec)
    {
    }

    @Override
    public final void drawDot(double d, double d1, Graphics2D g)
    {
    }

    @Override
    public final void drawAbsSegment(double d, double d1, double d2, double d3, Graphics2D g)
    {
    }

    @Override
    public final void drawNamedPoint(double d, double d1, String s, Graphics2D g)
    {
    }

    @Override
    public final void drawAbsRect(double d, double d1, double d2, double d3, Graphics2D g)
    {
    }

    @Override
    public final void fillAbsRect(double d, double d1, double d2, double d3, Graphics2D g)
    {
    }

    /**
     * Dash settings are discarded; the float array is neither read nor kept.
     */
    @Override
    public final void setLineDash(double d)
    {
    }

    @Override
    public final void setDashes(float af[])
    {
    }

    @Override
    public final void setDashType(double d)
    {
    }

    @Override
    public final void setLineBorderColor(Vec vec)
    {
    }

    @Override
    public final void setLineBorder(boolean flag)
    {
    }

    @Override
    public final void drawFullLineHighlight(Vec vec, Graphics2D g)
    {
    }

    @Override
    public final void drawEdge(Vec vec, Vec vec1, Graphics2D g, boolean flag)
    {
    }

    /**
     * placeAnchor writes nothing into any of its three vectors.
     */
    @Override
    public final void placeAnchor(Vec vec, Vec vec1, Vec vec2, double d)
    {
    }

    @Override
    public final void drawTick(Graphics2D g, int i, double d, double d1)
    {
    }

    @Override
    public final void drawCircleAt(double d, double d1, double d2, Graphics2D g)
    {
    }

    @Override
    public final void fillCircle(double d, double d1, double d2, Graphics2D g)
    {
    }

    @Override
    public final void moveOriginToOffset(double d)
    {
    }

    /**
     * The point list is neither read nor modified.
     */
    @Override
    public final void drawSegments(Graphics2D g, ArrayList<Vec> pointList)
    {
    }

    /**
     * Like fillPolygon, this outlines nothing and checks no count.
     */
    @Override
    public final void drawPolygon(Vec vec[], int i, Graphics2D g)
    {
    }
}
