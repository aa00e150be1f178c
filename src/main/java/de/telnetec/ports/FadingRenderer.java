/*
 * Each fading call computes timeFactor = (duration - elapsed)/duration at the moment it runs, so
 * setElapsed has to come before a frame's drawing calls for that frame to fade. timeFactor is 1 at
 * elapsed 0 and 0 at elapsed equal to duration. Image-line stroke scale and opacity are multiplied
 * by its cube, and point size by a power of alpha. Calls that return values hand back the target's
 * result, except drawTile, and setLineBorder always passes true.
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
 * Wraps another renderer and forwards most calls to it. Opacity, image-line strokes and point size
 * fade as elapsed moves toward duration. Several calls are dropped entirely: drawSegments,
 * drawHandle, drawMarker, drawParticles, drawImage, drawFunctionImage, drawFunctionGrid,
 * drawFullLineHighlight and drawEdge.
 */
public final class FadingRenderer implements Renderer {

    /**
     * Read only by setPointSize; the constructor's 1.0 leaves point sizes unchanged.
     */
    public final void setAlpha(double alpha) {
        this.alpha = alpha;
    }
    
    /**
     * Measured in the same unit as duration; nothing in this class advances it.
     */
    public final void setElapsed(double elapsed) {
        this.elapsed = elapsed;
    }
    
    /**
     * Divisor of every fade formula; with the default 1, elapsed runs from 0 to 1. A duration of 0
     * makes the double division yield NaN or infinity.
     */
    public final void setDuration(double duration) {
        this.duration = duration;
    }

    @Override
    public final void moveOriginToOffset(double factor) {
        this.target.moveOriginToOffset(factor);
    }

    /**
     * Line width is forwarded unscaled; only point size shrinks over the fade.
     */
    @Override
    public final void setLineSize(double value) {
        this.target.setLineSize(value);
    }

    @Override
    public final void drawSegments(Graphics2D g, ArrayList<Vec> points) {
    }

    /**
     * Receives every forwarded call; a null target fails with NullPointerException on the first
     * one.
     */
    private Renderer target;
    private double elapsed;
    private double duration;
    private double alpha;

    /**
     * Starts with duration 1 and alpha 1.0. elapsed starts at 0, so every factor is 1 until the
     * setters change them.
     */
    public FadingRenderer(Renderer target) {
        super();
        this.duration = 1;
        this.alpha = 1.0;
        this.target = target;
    }

    @Override
    public final void drawLabel(Graphics2D g, Vec pos, String string) {
        // Labels and text are forwarded without fading.
        this.target.drawLabel(g, pos, string);
    }

    @Override
    public final void drawText(Graphics2D g, String string, double x, double y,
            int style) {
        this.target.drawText(g, string, x, y, style);
    }

    @Override
    public final void drawLabelDetailed(Graphics2D g, Vec pos, String string,
            double scale, boolean labelsVisible, boolean strings,
            String translationKey) {
        this.target.drawLabelDetailed(g, pos, string, scale, labelsVisible,
                strings, translationKey);
    }

    @Override
    public final void drawTextDetailed(Graphics2D g, String string, double x,
            double y, int style, boolean lang, boolean strings,
            String translationKey) {
        this.target.drawTextDetailed(g, string, x, y, style, lang, strings,
                translationKey);
    }

    @Override
    public final void drawPoint(Vec position, Graphics2D g) {
        // Points are drawn at whatever size was set last; shrinking happens only through an
        // earlier setPointSize call.
        this.target.drawPoint(position, g);
    }

    @Override
    public final void drawPointAt(Graphics2D g, Vec p) {
        this.target.drawPointAt(g, p);
    }

    @Override
    public final void drawFullLine(Graphics2D g, Vec pos,
            ImageSource metaImage) {
        this.target.drawFullLine(g, pos, metaImage);
    }

    @Override
    public final void drawImageLine(Graphics2D g, Vec pos1, Vec pos2,
            boolean fade, ImageSource metaImage, BufferedImage i,
            float strokeScale, int ccw) {
        // Example: duration 2 and elapsed 1 give timeFactor 0.5 and a cube of 0.125, so
        // strokeScale 4 reaches the target as 0.5.
        double timeFactor = (duration - elapsed)/duration;
        float alphaFade = (float)(strokeScale * timeFactor * timeFactor * timeFactor);
        // The fade flag and the other arguments pass through; only the stroke scale changes.
        this.target.drawImageLine(g, pos1, pos2, fade, metaImage, i,
                alphaFade, ccw);
    }

    @Override
    public final void drawLine(Graphics2D g, Vec pos1, Vec pos2,
            boolean dashed, ImageSource metaImage) {
        this.target.drawLine(g, pos1, pos2, dashed, metaImage);
    }

    @Override
    public final void drawSegment(Vec v1, Vec v2, Vec v3, Graphics2D g) {
        this.target.drawSegment(v1, v2, v3, g);
    }

    @Override
    public final void fillPolygon(Vec[] points, int count, Graphics2D g) {
        this.target.fillPolygon(points, count, g);

    }

    @Override
    public final void drawPolygon(Vec[] points, int count, Graphics2D g) {
        this.target.drawPolygon(points, count, g);
    }

    @Override
    public final void clipPolygon(Vec[] points, int count, Graphics2D g,
            int width) {
        this.target.clipPolygon(points, count, g, 0);
    }

    @Override
    public final void clipShape(Shape shape, Graphics2D g, int width) {
        this.target.clipShape(shape, g, 0);
    }

    @Override
    public final void fillShape(Shape shape, Graphics2D g) {
        this.target.fillShape(shape, g);
    }

    @Override
    public final void drawShape(Shape shape, Graphics2D g) {
        this.target.drawShape(shape, g);
    }

    @Override
    public final void setTextSize(double size) {
        // Text size is not faded.
        this.target.setTextSize(size);
    }

    @Override
    public final void setPointSize(double size) {
        // Points are scaled only when alpha is below 1. The factor alpha^(1 - timeFactor) runs
        // from 1 at the start to alpha at the end. For example, alpha 0.25 at halfway gives
        // 0.25^0.5 = 0.5.
        if (this.alpha < 1.0) {
            double timeFactor = (duration - elapsed)/duration;
            double alphaFade = Math.pow(this.alpha, 1-timeFactor);
            
            // The factor applies to the size passed in, not to a previous result, so repeated
            // calls do not compound.
            this.target.setPointSize(size * alphaFade);
        } else {
            this.target.setPointSize(size);
        }
    }

    @Override
    public final void setOpacity(double opacity) {
        // Example: opacity 0.8 at elapsed 0.25 of duration 1 gives timeFactor 0.75 and a cube of
        // 0.421875, and sends 0.3375.
        double timeFactor = (duration - elapsed)/duration;
        // Opacity falls by the same cubic factor as image lines and reaches 0 at the end.
        this.target.setOpacity(opacity*timeFactor*timeFactor*timeFactor);
    }
    
    @Override
    public final void setRender(double mode) {
        this.target.setRender(mode);
    }

    @Override
    public final void setPointBorder(boolean booleanValue) {
        // Point borders follow the caller's flag, unlike line borders.
        this.target.setPointBorder(booleanValue);

    }

    @Override
    public final void setLineColor(Vec v) {
        // Colors pass unchanged; fading comes from opacity alone.
        this.target.setLineColor(v);
    }

    @Override
    public final void setPointColor(Vec v) {
        this.target.setPointColor(v);
    }

    @Override
    public final void setPolyColor(Vec v) {
        this.target.setPolyColor(v);
    }

    @Override
    public final void setTextColor(Vec l) {
        this.target.setTextColor(l);
    }

    @Override
    public final void reset(Graphics2D g) {
        // Only the target is reset; this wrapper's alpha, elapsed and duration stay as set.
        this.target.reset(g);
    }

    @Override
    public final void clearStacks(Graphics2D g) {
        this.target.clearStacks(g);
    }

    @Override
    public final void gsave(Graphics2D g) {
        // The fade values are not part of the saved state, so grestore does not restore them.
        this.target.gsave(g);
    }

    @Override
    public final void grestore(Graphics2D g) {
        this.target.grestore(g);
    }

    @Override
    public final void setPointBorderColor(Vec p) {
        this.target.setPointBorderColor(p);
    }

    @Override
    public final void drawHandle(Vec p, Graphics2D g) {
    }

    @Override
    public final void drawMarker(Vec center, Graphics2D g) {
    }

    @Override
    public final void concatMatrices(ComplexMatrix3 m, ComplexMatrix3 im) {
        this.target.concatMatrices(m, im);
    }

    @Override
    public final void setMatrices(ComplexMatrix3 m, ComplexMatrix3 im) {
        this.target.setMatrices(m, im);
    }

    /**
     * Handing back the given tile, which may be null, means TiledStroke stores that same tile for
     * this renderer and no tile work starts through it.
     */
    @Override
    public final ProgressiveTile drawTile(Vec pos1, Vec pos2, ColorMapper fn, int size, int depth, Graphics2D g, ProgressiveTile tile) {
        // we just don't do it:
        return tile;
    }

    @Override
    public final void drawParticles(PortTransform transform, Graphics component, ParticleSettings particle) {
    }

    @Override
    public final void drawImage(BufferedImage bufferedImage, Vec upperLeft,
            Graphics2D g, AffineMatrix affineMatrix) {
    }

    @Override
    public final void drawImageMirrored(BufferedImage bufferedImage,
            Vec position, Graphics2D g, AffineMatrix affineMatrix) {
        // Unlike drawImage, mirrored and positioned images still reach the target.
        this.target.drawImageMirrored(bufferedImage, position, g, affineMatrix);
    }

    @Override
    public final void drawImageAt(BufferedImage bufferedImage, Graphics2D g,
            AffineMatrix matrix) {
        this.target.drawImageAt(bufferedImage, g, matrix);
    }

    @Override
    public final void drawFunctionImage(VecFactory vecFactory,
            int functionLayer, Graphics2D g, ImageMedia intersectionResolver) {
    }

    @Override
    public final void drawFunctionGrid(VecFactory vecFactory,
            int functionLayer, int alphaInc, Graphics2D g, int xStart, int xEnd) {
    }

    @Override
    public final void setOrigin(Vec origin) {
        this.target.setOrigin(origin);

    }

    @Override
    public final void drawDot(double x, double y, Graphics2D g) {
        // Absolute-coordinate drawing is forwarded without applying any fade factor here.
        this.target.drawDot(x, y, g);
    }

    @Override
    public final void drawAbsSegment(double x, double y, double width,
            double height, Graphics2D g) {
        this.target.drawAbsSegment(x, y, width, height, g);
    }

    @Override
    public final void drawNamedPoint(double x, double y, String name,
            Graphics2D g) {
        this.target.drawNamedPoint(x, y, name, g);
    }

    @Override
    public final void drawAbsRect(double x, double y, double width,
            double height, Graphics2D g) {
        this.target.drawAbsRect(x, y, width, height, g);
    }

    @Override
    public final void fillAbsRect(double x, double y, double width,
            double height, Graphics2D g) {
        this.target.fillAbsRect(x, y, width, height, g);
    }

    @Override
    public final void setLineDash(double width) {
        this.target.setLineDash(width);
    }

    @Override
    public final void setDashes(float[] dashes) {
        // DataArrayStroke of type 308 arrives here and reaches the target unchanged.
        this.target.setDashes(dashes);
    }

    @Override
    public final void setDashType(double type) {
        this.target.setDashType(type);
    }

    @Override
    public final void setLineBorderColor(Vec color) {
        this.target.setLineBorderColor(color);
    }

    @Override
    public final void setLineBorder(boolean booleanValue) {
        // we want to see line borders, always:
        this.target.setLineBorder(true);
    }

    @Override
    public final void drawFullLineHighlight(Vec center, Graphics2D g) {
    }

    @Override
    public final void drawEdge(Vec p1, Vec p2, Graphics2D g, boolean fill) {
    }

    @Override
    public final void placeAnchor(Vec center, Vec v1, Vec v2, double pos1) {
        this.target.placeAnchor(center, v1, v2, pos1);
    }

    @Override
    public final void drawTick(Graphics2D g, int ring, double dx, double ddx) {
        this.target.drawTick(g, ring, dx, ddx);
    }

    @Override
    public final void drawCircleAt(double x, double y, double radius,
            Graphics2D g) {
        this.target.drawCircleAt(x, y, radius, g);
    }

    @Override
    public final void fillCircle(double x, double y, double radius, Graphics2D g) {
        this.target.fillCircle(x, y, radius, g);
    }

    /**
     * Projection results come straight from the target.
     */
    @Override
    public final AffineMatrix projectPoint(Vec root, AffineMatrix matrix) {
        return this.target.projectPoint(root, matrix);
    }

    @Override
    public final AffineMatrix projectImage(BufferedImage link,
            AffineMatrix matrix) {
        return this.target.projectImage(link, matrix);
    }

}
