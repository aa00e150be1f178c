/*
 * Lists the operations that draw buffers, pooled draw commands and particle fields use to paint a
 * view, so the same commands can go to any implementation. Most calls take the Graphics2D to paint
 * on. The setters for sizes, colours, opacity and dashes take none, while gsave, grestore, reset
 * and clearStacks take a Graphics2D along with that state.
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
 * Drawing interface of a view: draw buffers, primitives and commands paint through it.
 * GraphicsPort draws in world coordinates of a view, FadingRenderer fades another renderer and
 * EmptyPainter discards everything.
 */
public interface Renderer {
    void drawPoint(Vec vec, Graphics2D g);
    void drawPointAt(Graphics2D g, Vec vec);
    void drawLine(Graphics2D g, Vec vec, Vec vec1, boolean flag, ImageSource pattern);
    void fillPolygon(Vec[] vec, int i, Graphics2D g);
    void clipPolygon(Vec[] vec, int i, Graphics2D g, int j);
    void drawShape(Shape shape, Graphics2D g);
    void fillShape(Shape shape, Graphics2D g);
    void clipShape(Shape shape, Graphics2D g, int i);
    void drawSegment(Vec vec, Vec vec1, Vec vec2, Graphics2D g);
    void drawLabel(Graphics2D g, Vec vec, String s);
    void drawText(Graphics2D g, String s, double d, double d1, int i);
    void drawLabelDetailed(Graphics2D g, Vec vec, String s, double d, boolean flag, boolean flag1, String s1);
    void drawTextDetailed(Graphics2D g, String s, double d, double d1, int i, boolean flag, boolean flag1, String s1);
    /**
     * PaintedVectorCommand passes its stored line vector and ImageSource here unchanged on every
     * draw.
     */
    void drawFullLine(Graphics2D g, Vec vec, ImageSource textsource);
    void setTextSize(double d);
    void setPointSize(double d);
    void setLineSize(double d);
    void setOpacity(double d);
    void setRender(double d);
    void setPointBorder(boolean flag);
    /**
     * Colours reach the renderer as Vec values, unlike the java.awt.Color fields of PortStyle2.
     */
    void setLineColor(Vec vec);
    void setPointColor(Vec vec);
    void setPolyColor(Vec vec);
    void setTextColor(Vec vec);
    void reset(Graphics2D g);
    void clearStacks(Graphics2D g);
    void gsave(Graphics2D g);
    void grestore(Graphics2D g);
    void setPointBorderColor(Vec vec);
    /**
     * MarkCommand calls drawHandle for type 500, drawMarker for 501 and drawFullLineHighlight for
     * 502, each only while its element is selected.
     */
    void drawHandle(Vec vec, Graphics2D g);
    void drawMarker(Vec vec, Graphics2D g);
    void concatMatrices(ComplexMatrix3 m, ComplexMatrix3 im);
    void setMatrices(ComplexMatrix3 m, ComplexMatrix3 im);
    ProgressiveTile drawTile(Vec vec, Vec vec1, ColorMapper colourmapper, int i, int j, Graphics2D g, ProgressiveTile adaptivesetting);
    /**
     * The arguments match those of ParticleAnimation.paint, except that the ViewPort is left out,
     * and they take a plain Graphics rather than a Graphics2D.
     */
    void drawParticles(PortTransform portmatrix, Graphics graphics, ParticleSettings particlesettings);
    void drawImage(BufferedImage image, Vec vec, Graphics2D g, AffineMatrix mrc);
    void drawImageMirrored(BufferedImage image, Vec vec, Graphics2D g, AffineMatrix mrc);
    void drawImageAt(BufferedImage image, Graphics2D g, AffineMatrix mrc);
    void drawImageLine(Graphics2D g, Vec vec, Vec vec1, boolean flag, ImageSource pattern, BufferedImage image, float f, int i);
    AffineMatrix projectPoint(Vec vec, AffineMatrix mrc);
    AffineMatrix projectImage(BufferedImage bufferedimage, AffineMatrix mrc);
    /**
     * Takes the ImageMedia itself rather than a BufferedImage, unlike drawImage and its variants.
     */
    void drawFunctionImage(VecFactory vecfactory, int i, Graphics2D g, ImageMedia gob);
    void drawFunctionGrid(VecFactory vecfactory, int i, int j, Graphics2D g, int k, int l);
    void setOrigin(Vec vec);
    void drawDot(double d, double d1, Graphics2D g);
    void drawAbsSegment(double d, double d1, double d2, double d3, Graphics2D g);
    void drawNamedPoint(double d, double d1, String s, Graphics2D g);
    void drawAbsRect(double d, double d1, double d2, double d3, Graphics2D g);
    void fillAbsRect(double d, double d1, double d2, double d3, Graphics2D g);
    /**
     * Dash width and type come as doubles and the pattern as a float array, while PortStyle2 keeps
     * the type as an int.
     */
    void setLineDash(double d);
    void setDashes(float[] af);
    void setDashType(double d);
    void setLineBorderColor(Vec vec);
    void setLineBorder(boolean flag);
    void drawFullLineHighlight(Vec vec, Graphics2D g);
    /**
     * LineElement passes its infinite flag as the boolean and calls this only for a selected
     * element.
     */
    void drawEdge(Vec vec, Vec vec1, Graphics2D g, boolean flag);
    void placeAnchor(Vec vec, Vec vec1, Vec vec2, double d);
    void drawTick(Graphics2D g, int i, double d, double d1);
    void drawCircleAt(double d, double d1, double d2, Graphics2D g);
    void fillCircle(double d, double d1, double d2, Graphics2D g);
    void moveOriginToOffset(double d);
    void drawSegments(Graphics2D g, ArrayList<Vec> pointList);
    void drawPolygon(Vec[] vec, int i, Graphics2D g);
}
