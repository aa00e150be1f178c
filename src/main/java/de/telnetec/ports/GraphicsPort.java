/*
 * Converts scene vectors to screen pixels and draws points, lines, text, shapes, images, function
 * grids and particles on a Graphics2D, taking colors, sizes and dash settings from the shared
 * PortStyle2. Points go through transformPoint, which applies the origin matrix and then the
 * view's toScreen mapping, while full lines go through the inverse of the unit matrix instead.
 * Text, ticks, dots and absolute rectangles are placed relative to the anchor and angle, which
 * setOrigin, placeAnchor or moveOriginToOffset must set first. gsave and grestore push and pop
 * style, both matrices and the clip together, and most methods overwrite the same scratch points
 * and vectors on every call.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.api.ImageSource;
import de.telnetec.geometry.BasisElement;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.Colors;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Stack;

/**
   Rendering back-end that keeps the current style, the coordinate
   transformations and the clip areas.
**/

public class GraphicsPort implements Renderer {
    // These 4 tmp-Points are used mostly for transforming
    // Points to the viewport
    private Point2D2 tmpPointA = new Point2D2();
    private Point2D2 tmpPointB = new Point2D2();
    private Point2D2 tmpPointC = new Point2D2();
    /**
     * tmpPointD is only filled by drawSegment, where it holds the third point.
     */
    private Point2D2 tmpPointD = new Point2D2();

    /**
     * Maps scene vectors to pixels and supplies the view size and highlight color; full-line,
     * image, projection and grid code also casts it to EuclideanPort.
     */
    ViewPort context;
    /**
     * Current style read by every drawing call. reset, clearStacks and grestore replace this
     * object rather than change it, so a reference held to the old style does not see later
     * changes.
     */
    protected PortStyle2 style = new PortStyle2();
    /**
     * origin is applied to points in transformPoint and unit is applied inverted to lines in
     * drawFullLine; both start as identity.
     */
    private BasisElement matrices = new BasisElement(null);

    // storage for state information
    private Stack<PortStyle2> styleStack = new Stack<PortStyle2>();
    /**
     * Receives two entries per gsave, origin first and unit second.
     */
    private Stack<ComplexMatrix3> matrixStack = new Stack<ComplexMatrix3>();
    /**
     * Holds g.getClip() from each gsave so that grestore can set that clip back.
     */
    private Stack<Shape> clipStack = new Stack<Shape>();

    /**
     * Scratch copy so that transformPoint never changes the caller's vector.
     */
    private Vec vecA = new Vec(0, 0, 0);
    /**
     * Origin of the local frame used by text, ticks, dots and the absolute rectangle and segment
     * methods.
     */
    private Vec anchor = new Vec(0, 0, 0);
    /**
     * Second curve point used by placeAnchor to measure the direction at the anchor.
     */
    private Vec vecC = new Vec(0, 0, 0);

    /**
     * Rotation in radians applied by pushLocalFrame; placeAnchor sets it and setOrigin sets it
     * back to 0.
     */
    private double angle;
    /**
     * Passed to CGraphics wherever no custom dash array applies.
     */
    private static float[] emptyDash = new float[0];

    /**
     * Far ends of the two outer pieces drawn by drawSegment.
     */
    private Point2D2 farPointA;

    private Point2D2 farPointB;

    public GraphicsPort(ViewPort context) {
	PortCache.init(50, 50);
	farPointA = new Point2D2();
	farPointB = new Point2D2();
	startPoint = new Point2D2();
	endPoint = new Point2D2();
	// With both matrices at identity, transformPoint first maps points straight through
	// context.toScreen.
	matrices.origin.set(ComplexMatrix3.IDENTITY);
	matrices.unit.set(ComplexMatrix3.IDENTITY);
	this.context = context;
    }

    @Override
    public final void drawLabel(Graphics2D g, Vec A, String text) {
	// The text goes to the origin of the local frame with left alignment, so its position comes
	// from the anchor and angle through drawText.
	drawText(g, text, 0, 0, 0);
    }
    
    @Override
    public final void drawLabelDetailed(Graphics2D g, Vec A,
					String text, double angle,
					boolean italic, boolean bold, String fontName) {
	// Forwards with zero offset and alignment 0, so the text sits at the anchor's screen point.
	drawTextDetailed(g, text, 0, 0, 0, italic, bold, fontName);
    }
    
    @Override
    public final void drawText(Graphics2D g, String t, double x, double y, int align) {
	// The font is only swapped when its size differs from the style's text size, and the new size
	// is truncated to an int; setTextSize keeps it at least 1.
	final double ps = style.getTextSize();
	final Font font = g.getFont();
	boolean setFont =  font.getSize2D() != ps;
	if(setFont) 
	    g.setFont(new Font(font.getName(),font.getStyle(),(int)ps));
        FontMetrics fm = g.getFontMetrics();
        int w = fm.stringWidth(t);
        int o = 0;
        // Alignment 0 is left, 1 centered and 2 right-aligned; any other value leaves o at 0.
        // Example: a 40 px wide string with align 1 gives o = 20, so it starts 20 px left of x.
        switch (align) {
        case 0: o = 0; break;
        case 1: o = w / 2; break;
        case 2: o = w; break;
        }
	// Switches to the anchor's rotated frame before drawing, so x and y are offsets from the
	// anchor along the angle.
	AffineTransform at = pushLocalFrame(g);
        g.setColor(style.getTextColor());
        // y is negated because the offset is given with y up while screen y grows downward.
        g.drawString(t, (int)(x - o), (int)(-y));
        // The old font is put back before the saved transform, leaving g as it was on entry.
        if(setFont) g.setFont(font);
        g.setTransform(at);
    }

    @Override
    public final void drawTextDetailed(Graphics2D g, String t, double x, double y, 
				       int align, boolean italic, boolean bold, String fontName) {
	// Unlike drawText this ignores angle: the text is drawn unrotated at the anchor's screen
	// point, offset by (x, -y).
	transformPoint(anchor, tmpPointA);
	g.setColor(style.getTextColor());
	CGraphics.drawText(t, tmpPointA.x + x, tmpPointA.y - y, align, style.getTextSize(), 
			   italic, bold, fontName, g);
    }

    @Override
    public final void drawPointAt(Graphics2D g, Vec A) {
	// Fills a square of side twice the point size centered on the point. Example: size 3 at pixel
	// (50,40) fills from (47,37) with 6x6 px.
	transformPoint(A, tmpPointA);
	double s, d;
	d = 2*(s = style.getPointSize());

	g.setColor(style.getPointColor());
	g.fillRect((int)(tmpPointA.x-s),(int)(tmpPointA.y-s), (int)d, (int)d);
    }


    @Override
    public final void drawPoint(Vec A, Graphics2D g) {
	double s = style.getPointSize();
	// A non-positive point size draws nothing.
	if(s <= 0) return;
	transformPoint(A, tmpPointA);
	g.setColor(style.getPointColor());
	CGraphics.fillCircle(g, s, tmpPointA);
	// The border is drawn over the filled circle. Above size 5 the stroke is widened to 2 px and
	// above 8 to 3 px, and the previous stroke is restored only when it was changed.
	if(style.isPointBorder()) {
	    g.setColor(style.getPointBorderColor());
	    Stroke old=null;
	    if(s>5.0) {
		old = g.getStroke();
		g.setStroke(new BasicStroke(s>8.0?3:2));
	    }
	    CGraphics.drawCircle(g, s, tmpPointA);
	    if(s>5.0)
		g.setStroke(old);
	}
    }

    @Override
    public final void fillAbsRect(double x1, double y1, double x2, double y2, 
				      Graphics2D g) {
	// The offsets are in pixels, not scene units, and the fill uses the poly color rather than the
	// line color.
	transformPoint(anchor, tmpPointA);
	tmpPointA.translate(x1,-y1);
	g.setColor(style.getPolyColor());
	// The rectangle is anchored at the anchor, offset by (x1, -y1), with y pointing up. min and abs
	// allow negative sizes. Example: anchor (100,100), x1 = 10, y1 = 5, x2 = -20, y2 = 10 give x
	// 90, y 85, 20x10 px.
	g.fillRect((int)Math.min(tmpPointA.x, tmpPointA.x+x2),
		   (int)Math.min(tmpPointA.y, tmpPointA.y-y2),
		   (int)Math.abs(x2),
		   (int)Math.abs(y2));
    }


    @Override
    public final void setLineDash(double w) { style.setDashWidth(w); }
    /**
     * A non-empty pattern replaces the indexed dash pattern in drawShape and drawSegments.
     */
    @Override
    public final void setDashes(float pat[]) { style.setDashPattern(pat); }

    /**
     * The truncated value is read back through getDashType, which is the dash pattern index.
     */
    @Override
    public final void setDashType(double f) { style.setDashType((int)f); }

    @Override
    public final void drawAbsRect(double x1, double y1, double x2, double y2,
				    Graphics2D g) {
	// Outline version of fillAbsRect using the line color, with the same min and abs handling of
	// negative sizes.
	transformPoint(anchor, tmpPointA);
	tmpPointA.translate(x1,-y1);
	g.setColor(style.getLineColor());
	g.drawRect((int)Math.min(tmpPointA.x, tmpPointA.x+x2),
		   (int)Math.min(tmpPointA.y, tmpPointA.y-y2),
		   (int)Math.abs(x2),
		   (int)Math.abs(y2));
    }

    @Override
    public final void drawAbsSegment(double x1, double y1, double x2, double y2, Graphics2D g) {
        // Both ends are pixel offsets from the anchor with y pointing up; a border pass is drawn
        // on top when line borders are on.
        transformPoint(anchor, tmpPointA);
        final double lineWidth = style.getLineSize();
        // The copy is taken before either translate so both offsets start from the same anchor
        // pixel.
        tmpPointB.setFrom(tmpPointA);
        tmpPointA.translate(x1,-y1);
        tmpPointB.translate(x2,-y2);

        g.setColor(style.getLineColor());
        CGraphics.drawLine(g, tmpPointA, tmpPointB, lineWidth,
                           style.getDashWidth(), style.getDashType(),
                           false, false, emptyDash);
        if(style.isLineBorder()) {
            g.setColor(style.getLineBorderColor());
            CGraphics.drawLine(g, tmpPointA, tmpPointB, lineWidth,
                               style.getDashWidth(), style.getDashType(),
                               true, false, emptyDash);
        }
    }

    @Override
    public void drawLine(Graphics2D g, Vec A,Vec B,boolean infinite,
			 ImageSource img) {
	transformPoint(A, tmpPointA);
	transformPoint(B, tmpPointB);
	final double lineWidth = style.getLineSize();
	g.setColor(style.getLineColor());
	double a1 = tmpPointA.x, b1 = tmpPointB.x;
        double a2 = tmpPointA.y, b2 = tmpPointB.y;

        // For infinite lines each end is extended by factor times (dx, dy), where factor is the
        // larger view dimension divided by the larger of |dx| and |dy|. Example: A at (100,100), B
        // at (110,105), view 800x600 give norm 10 and factor 80, so the pieces run from
        // (-700,-300) to A and from B to (910,505).
        if(infinite) {
	    double dx = b1 - a1;
	    double dy = b2 - a2;
            double norm = Math.max(Math.abs(dx), Math.max(Math.abs(dy), 0.0));
            double size = Math.max((double)context.getWidth(), (double)context.getHeight());
            double factor = (size)/norm;
            CGraphics.drawSegment(g,a1-dx*factor,a2-dy*factor,a1,a2,
				  (float)lineWidth, false, style.getDashWidth(), style.getDashType(),
				  false, emptyDash);
            CGraphics.drawSegment(g,b1,b2,b1+dx*factor,b2+dy*factor,
				  (float)lineWidth, false, style.getDashWidth(), style.getDashType(),
				  false, emptyDash);
	    if(style.isLineBorder()) {
		g.setColor(style.getLineBorderColor());
		CGraphics.drawSegment(g,a1-dx*factor,a2-dy*factor,a1,a2,
				      (int)lineWidth, true, style.getDashWidth(), style.getDashType(),
				      false, emptyDash);
		CGraphics.drawSegment(g,b1,b2,b1+dx*factor,b2+dy*factor,
				      (int)lineWidth, true, style.getDashWidth(), style.getDashType(),
				      false, emptyDash);
	    }
	} else {
	    CGraphics.drawSegment(g,a1,a2,b1,b2,
				  (float)lineWidth, false, style.getDashWidth(), style.getDashType(),
				  false, emptyDash);
	    if(style.isLineBorder()) {
		g.setColor(style.getLineBorderColor());
		CGraphics.drawSegment(g,a1,a2,b1,b2,
				      (int)lineWidth, true, style.getDashWidth(), style.getDashType(),
				      false, emptyDash);
	    }
	}
	// The image source receives the screen points of A and B, not the extended ends.
	if(img != null) img.setEndpoints(tmpPointA,tmpPointB,infinite);
    }


    @Override
    public final void drawImageLine(Graphics2D g, Vec A,Vec B,
				    boolean infinite, ImageSource img, BufferedImage i,
				    float angle, int pattern) {
	// Draws image patterns between the two screen points; infinite is only forwarded to img.
	transformPoint(A, tmpPointA);
	transformPoint(B, tmpPointB);
	final double lineWidth = style.getLineSize();
        CGraphics.drawLineImages(g, tmpPointA.x, tmpPointA.y, tmpPointB.x, tmpPointB.y,
				 (float)lineWidth, i, angle, pattern);
	if(img != null) img.setEndpoints(tmpPointA,tmpPointB,infinite);
    }
    
    final protected void transformPoint(Vec a, Point2D2 b) {
	// Every point-based draw goes through here, so changing the origin matrix moves all of them at
	// once.
	vecA.assign(a);
	matrices.applyOrigin(vecA);
	context.toScreen(vecA, b);
    }

    @Override
    public void drawEdge(Vec A, Vec B, Graphics2D g, boolean infinite) {
        transformPoint(A, tmpPointA);
        transformPoint(B, tmpPointB);
	// Always uses the view's highlight color instead of the style's line color; the infinite
	// branch extends the ends with the same factor rule as drawLine.
	g.setColor(context.viewSettings.highlight);
	double x = tmpPointA.x, s = tmpPointB.x;
	double y = tmpPointA.y, t = tmpPointB.y;
	final float lineWidth = (float)style.getLineSize();
	if(infinite) {
	    double dx = s-x, dy = t-y;
	    double norm = Math.max(Math.abs(dx), Math.max(Math.abs(dy), 0.0));
	    double size = Math.max(context.getWidth(), context.getHeight());
	    double factor = size/norm;

	    CGraphics.drawSegment(g,x-dx*factor,y-dy*factor,x,y,lineWidth,false,
				  style.getDashWidth(), style.getDashType(), true, emptyDash);
	    CGraphics.drawSegment(g,s,t,s+dx*factor,t+dy*factor,lineWidth,false,
				  style.getDashWidth(), style.getDashType(), true, emptyDash);
	} else {
	    CGraphics.drawSegment(g,x,y,s,t,lineWidth, true,
				  style.getDashWidth(), style.getDashType(), true, emptyDash);
	}
    }

    @Override
    public final void placeAnchor(Vec a, Vec b, Vec c, double tx) {
	// calc a point not far away on curve for (critical) rotation angle
	Vec v = anchor.rotateAround(Vec.tiltedUnit,a, b, c, 1.0-tx, tx);
	// project into plane
	v.flattenToXY();
	// Evaluates the same curve 1e-6 further along; both weight pairs still add up to 1.
	vecC.rotateAround(Vec.tiltedUnit,a, b, c, 0.999999-tx, 0.000001+tx).flattenToXY();

	// The angle is measured between pixel positions, so it matches the pixel frame that
	// pushLocalFrame rotates.
	transformPoint(anchor, tmpPointA);
	transformPoint(vecC, tmpPointB);

	// angle is the direction of a short chord from the point at parameter tx to a point 1e-6
	// further on. pushLocalFrame later rotates text and ticks by it. The anchor stays at the curve
	// point.
	angle=Math.atan2(tmpPointB.y - tmpPointA.y, tmpPointB.x - tmpPointA.x); 
    }

    @Override
    public final void drawTick(Graphics2D g, int align, double size, double width) {
	// Nothing is drawn when the anchor's z component is near zero.
	if (anchor.isNearZeroZ()) return;
	AffineTransform at = pushLocalFrame(g);
	CGraphics.drawArrow(g, align, size, width);
	g.setTransform(at);
    }

    /*
     * draw a circle at given coordinates with given radius
     */
    @Override
    public final void drawCircleAt(double pointX, double pointY, double size, Graphics2D g) {
	// The points get z = 1 as homogeneous points. The radius is found by mapping a second point
	// size units to the right and taking the pixel distance. Example: if one unit maps to 40 px,
	// size 0.5 gives a 20 px radius; only the x direction of the transform sets it.
	transformPoint(new Vec(pointX,pointY,1), tmpPointA);
	transformPoint(new Vec(pointX+size,pointY,1), tmpPointB);
	g.setColor(style.getLineColor());
	double xx,yy;
	xx=tmpPointB.x - tmpPointA.x;
	yy=tmpPointB.y - tmpPointA.y;
	size=Math.sqrt(xx*xx+yy*yy);
	CGraphics.drawCircleStroke(g, size, tmpPointA.x, tmpPointA.y, (float)style.getLineSize(),
				   (float)style.getDashWidth(), style.getDashType(), false, style.getDashPattern());
    }


    @Override
    public final void fillCircle(double pointX, double pointY, double size, Graphics2D g) {
	// Same radius rule as drawCircleAt, filled with the line color.
	transformPoint(new Vec(pointX,pointY,1), tmpPointA);
	transformPoint(new Vec(pointX+size,pointY,1), tmpPointB);
	g.setColor(style.getLineColor());
	double xx,yy;
	xx=tmpPointB.x - tmpPointA.x;
	yy=tmpPointB.y - tmpPointA.y;
	size=Math.sqrt(xx*xx+yy*yy);
	CGraphics.fillCircleAt(g, size, tmpPointA.x, tmpPointA.y);
    }


    /**
     * Moves the origin to the pixel position of the anchor and rotates by angle. This overwrites
     * tmpPointA, so callers must call it before filling tmpPointA. The returned transform must be
     * set back on g afterwards.
     */
    private AffineTransform pushLocalFrame(Graphics2D g) {
	//local coordinate system
	transformPoint(anchor, tmpPointA);
	// The transform is saved before the translate and rotate, which are applied in that order so
	// the rotation turns about the anchor pixel.
	AffineTransform at = g.getTransform();
	g.transform(AffineTransform.getTranslateInstance(tmpPointA.x, tmpPointA.y));
	g.transform(AffineTransform.getRotateInstance(angle));
	return at;
    }
  
    @Override
    public final void fillPolygon(Vec pp[], int cnt,Graphics2D g)  {
	// An empty count draws nothing. Otherwise the path starts at pp[0] and lines are added to
	// pp[0] through pp[cnt-1], so the array needs at least cnt entries.
	if(cnt==0) return; 
	GeneralPath p=new GeneralPath();
	transformPoint(pp[0], tmpPointA);
	p.moveTo((float)tmpPointA.x,(float)tmpPointA.y);
	for(int i=0;i<cnt;i++) {
	    transformPoint(pp[i], tmpPointA);
	    p.lineTo((float)tmpPointA.x,(float)tmpPointA.y);
	}
	p.closePath();
	g.setColor(style.getLineColor());
	// Filled with the line color, not the poly color.
	g.fill(p);
    }


    @Override
    public final void drawPolygon(Vec pp[], int cnt,Graphics2D g)  {
	if(cnt==0) return; 
	GeneralPath p=new GeneralPath();
	transformPoint(pp[0], tmpPointA);
	p.moveTo((float)tmpPointA.x,(float)tmpPointA.y);
	for(int i=0;i<cnt;i++) {
	    transformPoint(pp[i], tmpPointA);
	    p.lineTo((float)tmpPointA.x,(float)tmpPointA.y);
	}
	p.closePath();
	g.setColor(style.getLineColor());
	// Same path as fillPolygon, stroked with g's current stroke rather than the style's line
	// width.
	g.draw(p);
    }


    @Override
    public final void drawShape(Shape call, Graphics2D g) {
	g.setColor(style.getLineColor());
	// The pixel images of (0,0), (1,0) and (0,1) give an AffineTransform from scene units to
	// pixels, which matches the real mapping only where that mapping is affine.
	transformPoint(new Vec(0,0,1), tmpPointA);
	transformPoint(new Vec(1,0,1), tmpPointB);
	transformPoint(new Vec(0,1,1), tmpPointC);
	AffineTransform myMatrix = g.getTransform();
	// The columns are the images of the two unit vectors and the translation is the image of the
	// origin.
	AffineTransform m = new AffineTransform(tmpPointB.x-tmpPointA.x, tmpPointB.y-tmpPointA.y,
						tmpPointC.x-tmpPointA.x, tmpPointC.y-tmpPointA.y,
						tmpPointA.x, tmpPointA.y);
	// Concatenating onto a clone of g's transform makes the shape coordinates pass through m
	// first, then through whatever g already applied.
	AffineTransform at = (AffineTransform)myMatrix.clone();
	at.concatenate(m);
	g.setTransform(at);


	// length of the transformed unit vector
	double width = Math.sqrt((tmpPointB.x-tmpPointA.x)*(tmpPointB.x-tmpPointA.x)
				 + (tmpPointB.y-tmpPointA.y)*(tmpPointB.y-tmpPointA.y));
	new Point2D2();

	double lineWidth = style.getLineSize();
	// The stroke is divided by the unit length so that after scaling it is still lineWidth pixels
	// wide. Example: a unit of 50 px and lineWidth 2 give s = 0.04.
	float s = (float)lineWidth/(float)width;
	Stroke savedWidth = g.getStroke();

	float fs = (float) style.getDashWidth();
	float dashes[] = style.getDashPattern();
	int tp = style.getDashType();

	// A dash request without a dash width falls back to width 5.
	if(fs == 0 & (tp != 0 || dashes.length > 0))
	    fs = 5.0f;

	float ps[] = new float[0];

	if(tp>0 || dashes.length > 0) {
	    // getDashType is used here as an index into CGraphics.dashPatterns. It must be a valid index
	    // whenever this branch runs, even when a custom dash array later replaces the pattern.
	    float fp[] = CGraphics.dashPatterns[tp];
	    if(dashes.length > 0) fp = dashes;
	    ps = new float[fp.length];
	    float tmp=0;
	    for(int i = 0;i<fp.length;i++) tmp += fp[i];

	    // pv is how many whole pattern repeats fit 300 units, at least 3, and factor stretches the
	    // pattern so pv repeats fill 300 exactly. Example: width 50, fs 5, lineWidth 2, sum 10
	    // give fcp 2, pv 15 and factor 2; dividing by width cancels the shape scaling.
	    double fcp = (width*0.2)*fs*(lineWidth<2?1.5:s);

	    int pv = (int)(300f/(tmp*(float)fcp));
	    if(pv <3) pv = 3;
	    float factor = 300f/((float)pv*tmp);
	    if(factor < 0.0f) factor = 1.0f;

	    for(int i = 0;i<fp.length;i++) {
		ps[i] = fp[i]*factor/(float)width;
	    }
	}


	// Solid round stroke when neither a dash type nor a custom pattern is set.
	Stroke stroke = (tp<=0 && dashes.length<=0) ?
	    new BasicStroke(s, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) :
	    new BasicStroke(s, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, ps, 0.0f);

	g.setStroke(stroke);
	g.setColor(style.getLineColor());
	g.draw(call);
	// Stroke and transform are both put back so later calls draw in the caller's frame.
	g.setStroke(savedWidth);
	g.setTransform(myMatrix); // Restore position
    }


    @Override
    public final void fillShape(Shape a, Graphics2D g) {
	g.setColor(style.getLineColor());
	// Same scene-to-pixel transform as drawShape, then a plain fill in the line color without any
	// stroke.
	transformPoint(new Vec(0,0,1), tmpPointA);
	transformPoint(new Vec(1,0,1), tmpPointB);
	transformPoint(new Vec(0,1,1), tmpPointC);
	AffineTransform myMatrix = g.getTransform();
	AffineTransform m = new AffineTransform(tmpPointB.x-tmpPointA.x, tmpPointB.y-tmpPointA.y,
						tmpPointC.x-tmpPointA.x, tmpPointC.y-tmpPointA.y,
						tmpPointA.x, tmpPointA.y);
	AffineTransform at = (AffineTransform)myMatrix.clone();
	at.concatenate(m);
	g.setTransform(at);
	g.fill(a);
	g.setTransform(myMatrix); // Restore position
    }


    @Override
    public final void clipShape(Shape a, Graphics2D g, int tp) {
	g.setColor(style.getLineColor());
	// Builds the same scene-to-pixel transform as drawShape. Java2D applies the transform current
	// when a clip is set, so the clip keeps the scene mapping after the transform is restored.
	transformPoint(new Vec(0,0,1), tmpPointA);
	transformPoint(new Vec(1,0,1), tmpPointB);
	transformPoint(new Vec(0,1,1), tmpPointC);
	AffineTransform myMatrix = g.getTransform();
	AffineTransform m = new AffineTransform(tmpPointB.x-tmpPointA.x, tmpPointB.y-tmpPointA.y,
						tmpPointC.x-tmpPointA.x, tmpPointC.y-tmpPointA.y,
						tmpPointA.x, tmpPointA.y);

	AffineTransform at = (AffineTransform)myMatrix.clone();
	at.concatenate(m);
	g.setTransform(at);
	applyClip(g,tp, a);
	g.setTransform(myMatrix); // Restore position
    }


    @Override
    public final void clipPolygon(Vec pp[],int cnt, Graphics2D g, int tp)  {
	if(cnt == 0) return; 
	// The path is built in pixels, as in fillPolygon, and then combined with the clip by mode tp.
	GeneralPath p=new GeneralPath();
	transformPoint(pp[0], tmpPointA);
	p.moveTo((float)tmpPointA.x,(float)tmpPointA.y);
	for(int i=0;i<cnt;i++) {
	    transformPoint(pp[i], tmpPointA);
	    p.lineTo((float)tmpPointA.x,(float)tmpPointA.y);
	}
	p.closePath();

	applyClip(g,tp, p);
    }


    /**
     * Mode 0 replaces the clip, 1 intersects with it, 2 adds p to it, 3 cuts p out of it, 4 clips
     * to the 0..2000 square minus p, and any other mode changes nothing.
     */
    private static void applyClip(Graphics2D g,int tp, Shape p) {
	switch (tp) {
	case 0:
	    g.setClip(p);
	    break;

	case 1:
	    g.clip(p);
	    break;

	case 2:
	    Area a = new Area(p);
	    Area c = new Area(g.getClip());
	    c.add(a);
	    g.setClip(c);
	    break;

	case 3:
	    a = new Area(p);
	    c = new Area(g.getClip());
	    c.subtract(a);
	    g.setClip(c);
	    break;
 
	case 4:
	    a = new Area(p);
	    c = new Area(new Rectangle2D.Float(0,0,2000,2000));
	    c.subtract(a);
	    g.setClip(c);
	    break;
	}
    }

    @Override
    public final void drawSegment(Vec A, Vec B, Vec C, Graphics2D g) {
	transformPoint(A, tmpPointA);
	transformPoint(B, tmpPointB);
	transformPoint(C, tmpPointD);
	double lineWidth = style.getLineSize();
	boolean ausgeart = true;
	// ausgeart stays false when C's pixel lies between A and B on the x axis, or failing that on
	// the y axis, within 1e-9. It becomes true only when C is outside that range on both axes.
	if((tmpPointA.x-tmpPointD.x)*(tmpPointD.x-tmpPointB.x)>-1E-9) ausgeart = false;
	else if((tmpPointA.y-tmpPointD.y)*(tmpPointD.y-tmpPointB.y)>-1E-9) ausgeart = false;
	g.setColor(style.getLineColor());
	if(ausgeart) {
            // (nx, ny) is the unit normal of A to B, so (ny, -nx) points from B toward A.
            // farPointA therefore lies beyond A and farPointB beyond B. Example: A (0,0), B
            // (10,0), C (20,5) draw (0,0) to (-2000,0) and (2010,0) to (10,0).
            double nx = tmpPointB.y - tmpPointA.y;
            double ny = -(tmpPointB.x - tmpPointA.x);
            double lenght = Math.sqrt(nx*nx + ny*ny);
            //Richtungsvektor/lenge = Norm(Richtungsvektor)
            nx = nx/lenght; ny = ny/lenght;
            farPointA.setLocation(tmpPointA.x+ny*2000, tmpPointA.y-nx*2000);
            farPointB.setLocation(tmpPointB.x-ny*2000, tmpPointB.y+nx*2000);
            CGraphics.drawLine(g, tmpPointA, farPointA, lineWidth, 
                               style.getDashWidth(), style.getDashType(),
                               false, false, style.getDashPattern());
            CGraphics.drawLine(g, farPointB, tmpPointB, lineWidth,
                               style.getDashWidth(), style.getDashType(),
                               false, false, style.getDashPattern());
        } else {
            // Otherwise the plain segment from A to B is drawn.
            CGraphics.drawLine(g, tmpPointA, tmpPointB, lineWidth, 
                               style.getDashWidth(), style.getDashType(), 
                               false, false, style.getDashPattern());
        }
    }

    /*--------------------- EUCLIDEAN PORT ---------------------*/

    protected static Vec scratch = new Vec(0,0,0);

    /**
     * Screen ends of a full line found by updateEndpoints; drawFullLine also hands them to the
     * image source.
     */
    Point2D2 startPoint;
    Point2D2 endPoint;
    private boolean valid;

    static {
	new Point();
    }

    // intersects the line with the borders of the view
    private void updateEndpoints(Vec vec) {
	// vec is a line in homogeneous coordinates, so its cross product with a border line is their
	// intersection point. isXLessThanY picks either the left and right borders or the top and
	// bottom borders.
	valid = true;
	EuclideanPort port = ((EuclideanPort)context);
	if(vec.isXLessThanY()) {
	    scratch.setCrossProduct(port.outerLeft,vec);
	    port.view.projectInto(scratch,startPoint);
	    valid = valid && port.view.projectInto(scratch, startPoint);
	    scratch.setCrossProduct(port.outerRight,vec);
	    port.view.projectInto(scratch,endPoint);
	    valid = valid && port.view.projectInto(scratch, endPoint);
	} else {
	    scratch.setCrossProduct(port.outerTop,vec);
	    port.view.projectInto(scratch,startPoint);
	    valid = valid && port.view.projectInto(scratch, startPoint);
	    scratch.setCrossProduct(port.outerBottom,vec);
	    port.view.projectInto(scratch,endPoint);
	    valid = valid && port.view.projectInto(scratch, endPoint);
	}
    }

    @Override
    public void drawFullLine(Graphics2D g, Vec A,
			       ImageSource image) {
	// A is a line, not a point, so it goes through the inverse of the unit matrix instead of
	// transformPoint.
	vecA.assign(A);
	matrices.applyUnitInverse(vecA);

	final double lineWidth = style.getLineSize();
	if(!(context instanceof EuclideanPort)) return;

	// Lines near unitZ are skipped before any endpoint is computed.
	if(A.isNear(Vec.unitZ)) return;
	updateEndpoints(vecA);

	// The image source gets the endpoints before the line is drawn.
	if(image != null)
	    image.setEndpoints(startPoint,endPoint,false);

	g.setColor(style.getLineColor());
	CGraphics.drawLine(g, startPoint, endPoint, lineWidth,
			   style.getDashWidth(), style.getDashType(), false, false, style.getDashPattern());
	if(style.isLineBorder()) {
	    g.setColor(style.getLineBorderColor());
	    CGraphics.drawLine(g, startPoint, endPoint, lineWidth,
			       style.getDashWidth(), style.getDashType(), true, false, style.getDashPattern());
	}
    }

    @Override
    public void drawFullLineHighlight(Vec A, Graphics2D g) {
        vecA.assign(A);
        matrices.applyUnitInverse(vecA);

	final double lineWidth = style.getLineSize();
	// Same endpoint path as drawFullLine, drawn once in the highlight color without a border pass.
	if(!(context instanceof EuclideanPort)) return;

	if(A.isNear(Vec.unitZ)) return;
	updateEndpoints(vecA);

	g.setColor(context.viewSettings.highlight);
	CGraphics.drawLine(g, startPoint, endPoint, lineWidth,
			   style.getDashWidth(), style.getDashType(), false, true, style.getDashPattern());
    }


    /*--------------------- END EUCLIDEAN PORT ---------------------*/

    @Override
    public final void setTextSize(double f) { style.setTextSize(f < 1? 1: f); }

    /**
     * Clamped to [0, 3000]; a size of 0 makes drawPoint draw nothing.
     */
    @Override
    public void setPointSize(double f) { style.setPointSize(f < 0? 0: (f>3000) ? 3000 : f); }

    @Override
    public final void setLineSize(double f) { 
	// Clamps to [0, 30]. getLineSize is later used as the line width in pixels.
	f = f < 0 ? 0 : f; f = f > 30 ?30 : f;
	style.setLineSize(f);
    }

    /**
     * Truncated to an int; drawImage and drawImageAt choose bicubic for 1 and nearest neighbour
     * for 2.
     */
    @Override
    public final void setRender(double f) { style.setRender((int)f); }

    @Override
    public final void setOpacity(double f) { 
	// Clamped to [0, 1] because the value becomes the alpha of AlphaComposite.getInstance, which
	// rejects values outside that range.
	f = f < 0 ? 0 : f; f = f > 1 ?1 : f;
	style.setAlpha(f);
    }

    @Override
    public final void setPointBorder(boolean f) { style.setPointBorder(f); }
    @Override
    public final void setLineBorder(boolean f) { style.setLineBorder(f); }

    /************* colors ***********/

    @Override
    public final void setLineColor(Vec c) {
	// Components on a 0..1 scale are multiplied by 255, truncated and clamped. Example: 0.5 gives
	// 127, 1.2 gives 255 and -0.1 gives 0; the other color setters repeat this conversion.
	int cr = (int)(c.realX*255.0);
	int cg = (int)(c.realY*255.0);
	int cb = (int)(c.realZ*255.0);
	cr = cr > 255 ? 255 : cr; cr = (cr < 0) ?0:cr;
	cg = cg > 255 ? 255 : cg; cg = (cg < 0) ?0:cg;
	cb = cb > 255 ? 255 : cb; cb = (cb < 0) ?0:cb;
	style.setLineColor(Colors.rgbColor(cr,cg,cb));
    }

    @Override
    public final void setLineBorderColor(Vec c) {
	int cr = (int)(c.realX*255.0);
	int cg = (int)(c.realY*255.0);
	int cb = (int)(c.realZ*255.0);
	cr = cr > 255 ? 255 : cr; cr = (cr < 0) ?0:cr;
	cg = cg > 255 ? 255 : cg; cg = (cg < 0) ?0:cg;
	cb = cb > 255 ? 255 : cb; cb = (cb < 0) ?0:cb;
	style.setLineBorderColor(Colors.rgbColor(cr,cg,cb));
    }

    @Override
    public final void setPointColor(Vec c) {
	int cr = (int)(c.realX*255.0);
	int cg = (int)(c.realY*255.0);
	int cb = (int)(c.realZ*255.0);
	cr = cr > 255 ? 255 : cr; cr = (cr < 0) ?0:cr;
	cg = cg > 255 ? 255 : cg; cg = (cg < 0) ?0:cg;
	cb = cb > 255 ? 255 : cb; cb = (cb < 0) ?0:cb;
	style.setPointColor(Colors.rgbColor(cr,cg,cb));
    }

    @Override
    public final void setPolyColor(Vec c) {
	int cr = (int)(c.realX*255.0);
	int cg = (int)(c.realY*255.0);
	int cb = (int)(c.realZ*255.0);
	cr = cr > 255 ? 255 : cr; cr = (cr < 0) ?0:cr;
	cg = cg > 255 ? 255 : cg; cg = (cg < 0) ?0:cg;
	cb = cb > 255 ? 255 : cb; cb = (cb < 0) ?0:cb;
	style.setPolyColor(Colors.rgbColor(cr,cg,cb));
    }

    @Override
    public final void setTextColor(Vec c) {
	int cr = (int)(c.realX*255.0);
	int cg = (int)(c.realY*255.0);
	int cb = (int)(c.realZ*255.0);
	cr = cr > 255 ? 255 : cr; cr = (cr < 0) ?0:cr;
	cg = cg > 255 ? 255 : cg; cg = (cg < 0) ?0:cg;
	cb = cb > 255 ? 255 : cb; cb = (cb < 0) ?0:cb;
	style.setTextColor(Colors.rgbColor(cr,cg,cb));
    }

    /******************** affine transformation ***********/

    @Override
    public final void concatMatrices(ComplexMatrix3 m, ComplexMatrix3 im) {
	// Multiplies the origin matrix on the right by m in place, with entry reJK read as row J,
	// column K. Real parts are the sum of real products minus the sum of imaginary products, and
	// imaginary parts are the sum of the two mixed products.
	final ComplexMatrix3 tmp = matrices.origin;
	final double a = m.re00, b=m.re10, c=m.re20;	
	final double A = m.im00, B=m.im10, C=m.im20;	
	final double d = m.re01, e=m.re11, f=m.re21;	
	final double D = m.im01, E=m.im11, F=m.im21;	
	final double g = m.re02, h=m.re12, i=m.re22;	
	final double G = m.im02, H=m.im12, I=m.im22;	
	
	// All 18 entries of both matrices are read into locals first because tmp is overwritten entry
	// by entry below.
	final double aa = tmp.re00, bb=tmp.re10, cc=tmp.re20;	
	final double AA = tmp.im00, BB=tmp.im10, CC=tmp.im20;	
	final double dd = tmp.re01, ee=tmp.re11, ff=tmp.re21;	
	final double DD = tmp.im01, EE=tmp.im11, FF=tmp.im21;	
	final double gg = tmp.re02, hh=tmp.re12, ii=tmp.re22;	
	final double GG = tmp.im02, HH=tmp.im12, II=tmp.im22;	
	
	tmp.re00 = (a*aa+b*dd+c*gg) - (A*AA+B*DD+C*GG);
	tmp.im00 = (a*AA+b*DD+c*GG) + (A*aa+B*dd+C*gg);
	tmp.re01 = (d*aa+e*dd+f*gg) - (D*AA+E*DD+F*GG);
	tmp.im01 = (d*AA+e*DD+f*GG) + (D*aa+E*dd+F*gg);
	tmp.re02 = (g*aa+h*dd+i*gg) - (G*AA+H*DD+I*GG);
	tmp.im02 = (g*AA+h*DD+i*GG) + (G*aa+H*dd+I*gg);
	tmp.re10 = (a*bb+b*ee+c*hh) - (A*BB+B*EE+C*HH);
	tmp.im10 = (a*BB+b*EE+c*HH) + (A*bb+B*ee+C*hh);
	tmp.re11 = (d*bb+e*ee+f*hh) - (D*BB+E*EE+F*HH);
	tmp.im11 = (d*BB+e*EE+f*HH) + (D*bb+E*ee+F*hh);
	tmp.re12 = (g*bb+h*ee+i*hh) - (G*BB+H*EE+I*HH);
	tmp.im12 = (g*BB+h*EE+i*HH) + (G*bb+H*ee+I*hh);
	tmp.re20 = (a*cc+b*ff+c*ii) - (A*CC+B*FF+C*II);
	tmp.im20 = (a*CC+b*FF+c*II) + (A*cc+B*ff+C*ii);
	tmp.re21 = (d*cc+e*ff+f*ii) - (D*CC+E*FF+F*II);
	tmp.im21 = (d*CC+e*FF+f*II) + (D*cc+E*ff+F*ii);
	tmp.re22 = (g*cc+h*ff+i*ii) - (G*CC+H*FF+I*II);
	tmp.im22 = (g*CC+h*FF+i*II) + (G*cc+H*ff+I*ii);
	// The flag is recomputed after the product, so an identity m leaves it as it was.
	tmp.unitFlag = tmp.equalsMatrix(ComplexMatrix3.IDENTITY);
	matrices.unit.multiply(im);
    }

    @Override
    public final void setMatrices(ComplexMatrix3 m, ComplexMatrix3 im) {
	// Both matrices are overwritten with the given values; the stacks are left as they are.
	matrices.origin.set(m);
	matrices.unit.set(im);
    }

    private void resetMatrices() {
	matrices.origin.set(ComplexMatrix3.IDENTITY);
	matrices.unit.set(ComplexMatrix3.IDENTITY);
    }
	
    @Override
    public final void reset(Graphics2D v) {
	// Matrices and style go back to their start values, while the stacks and g's clip stay as they
	// are.
	resetMatrices();
	style = new PortStyle2();
    }

    @Override
    public final void clearStacks(Graphics2D v) {
	// Unlike reset, this also drops any states that unbalanced gsave calls left
	// behind.
	matrixStack.removeAllElements();
	styleStack.removeAllElements();
	clipStack.removeAllElements();
	resetMatrices();
	style = new PortStyle2();
    }
	
    @Override
    public final void gsave(Graphics2D g) {
	// The style and both matrices are copied, so later changes to the current state do not alter
	// the saved state.
	PortStyle2 st = style.copy();
	styleStack.push(st);
	ComplexMatrix3 a = (ComplexMatrix3)matrices.origin.copyAsPoint();
	ComplexMatrix3 b = (ComplexMatrix3)matrices.unit.copyAsPoint();
	// Origin is pushed before unit, so grestore has to pop unit first and origin second.
	// Changing one order without the other would swap the two matrices.
	matrixStack.push(a);
	matrixStack.push(b);
	// The clip is saved exactly as g reports it and restored with setClip in grestore.
	clipStack.push(g.getClip());
    }
	
    @Override
    public final void grestore(Graphics2D g) {
	// Each stack is checked on its own. An unmatched grestore leaves the current state as it
	// is instead of throwing.
	if(!styleStack.isEmpty())
	    style = styleStack.pop();
	if(!matrixStack.isEmpty()) {
	    // The popped matrices become the current objects themselves rather than being copied into
	    // them.
	    matrices.unit = matrixStack.pop();
	    matrices.origin = matrixStack.pop();
	}
	if(!clipStack.isEmpty())
	    g.setClip(clipStack.pop());
    }
	
    @Override
    public final void setPointBorderColor(Vec c) {
	int cr = (int)(c.realX*255.0);
	int cg = (int)(c.realY*255.0);
	int cb = (int)(c.realZ*255.0);
	cr = cr > 255 ? 255 : cr; cr = (cr < 0) ?0:cr;
	cg = cg > 255 ? 255 : cg; cg = (cg < 0) ?0:cg;
	cb = cb > 255 ? 255 : cb; cb = (cb < 0) ?0:cb;
	style.setPointBorderColor(Colors.rgbColor(cr,cg,cb));
    }

    @Override
    public final void drawHandle(Vec point, Graphics2D g) {
	// Drawn in the highlight color, filled and 3 px larger than the point size.
	transformPoint(point, tmpPointA);
	g.setColor(context.viewSettings.highlight);
	CGraphics.fillCircle(g, style.getPointSize()+3, tmpPointA);
    }

    @Override
    public final void drawMarker(Vec point, Graphics2D g) {
	transformPoint(point, tmpPointA);
	g.setColor(context.viewSettings.highlight);
	// Outline only, 2 px larger than the point size, in the highlight color.
	CGraphics.drawCircle(g, style.getPointSize()+2.0, tmpPointA);
    }

    @Override
    public final ProgressiveTile drawTile(Vec start, Vec middle, 
					       ColorMapper map, int stop, int size,
					       Graphics2D port, ProgressiveTile tile) {
	int left, right, top, bottom;
	// A start exactly equal to zero means the whole view. Otherwise the rectangle spans the pixels
	// of start and middle, clamped to the view. Example: pixels (900,-50) and (300,200) in 800x600
	// give left 300, right 800, top 0, bottom 200.
	if(start.equalsExact(Vec.zero)) {
	    left = 0;
	    top = 0;
	    right = context.getWidth();
	    bottom = context.getHeight();
	} else {
	    Point startPixel = new Point();
	    context.toScreen(start, startPixel);
	    Point endPixel = new Point();
	    context.toScreen(middle, endPixel);
	    left = Math.max(Math.min(startPixel.x,endPixel.x), 0);
	    right = Math.min(Math.max(startPixel.x,endPixel.x), context.getWidth());
	    top = Math.max(Math.min(startPixel.y,endPixel.y), 0);
	    bottom = Math.min(Math.max(startPixel.y,endPixel.y), context.getHeight());
	}
	final ProgressiveTile aTile;
	// A new tile runs execute2 once at once and is scheduled for more work unless stop equals
	// size; a passed-in tile is only redrawn.
	if(tile == null) {
	    aTile = new ProgressiveTile(this, left, right, top, bottom, map, stop, size);
	    aTile.execute2();
	    if(stop != size)
		Application.commandQueue.schedule(aTile, 10);
	} else {
	    aTile = tile;
	}
	// The tile image is stretched over the rectangle, whatever its own pixel size.
	port.drawImage(aTile.image,left,top, right-left, bottom-top, null);	
	return aTile;
    }

    @Override
    public final void moveOriginToOffset(double scale) {
	// Only the anchor is updated; scale itself is not used.
	anchor.assign(context.getOffsetVector());
    }

    @Override
    public final void drawSegments(Graphics2D g, ArrayList<Vec> a) {
        // The list holds pairs, start then end, and each iteration reads two entries.
        Point2D2 b = new Point2D2();
	float s;
	s = (float)style.getLineSize();
	float fs = (float) style.getDashWidth();
	float dashes[] = style.getDashPattern();
	int tp = style.getDashType();

	if(fs == 0 && (tp != 0 || dashes.length > 0))
	    fs = 5.0f;

	float ps[] = new float[0];

	if(tp>0 || dashes.length > 0) {
	    float fp[] = CGraphics.dashPatterns[tp];
	    if(dashes.length > 0) fp = dashes;
	    ps = new float[fp.length];
	    float tmp=0;
	    for(int i = 0;i<fp.length;i++) tmp += fp[i];

	    // Same dash fitting as drawShape, but the path is built in pixels, so nothing is divided
	    // by a unit length. Example: s = 1, fs = 5 and pattern sum 10 give fcp = 0.2*5*1.5 = 1.5.
	    // That makes pv = 20 and factor = 1.5.
	    double fcp = 0.2 * (double)fs * ((s<2.0f) ? 1.5 : s);
	    int pv = (int)(300f/(tmp*(float)fcp));
	    if(pv <3) pv = 3;
	    float factor = 300f/((float)pv*tmp);
	    if(factor < 0.0f) factor = 1.0f;
	    for(int i = 0;i<fp.length;i++) {
		ps[i] = fp[i]*factor;
	    }
	}

	Stroke st = (tp<=0 && dashes.length <=0) ?
	    new BasicStroke(s, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND) :
	    new BasicStroke(s, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 0.0f, ps, 0.0f);

	GeneralPath gp = new GeneralPath();

	for(int i = 0;i<a.size();i++) {
	    Vec d = a.get(i);
	    Vec e = a.get(++i);
	    transformPoint(d, b);
	    double x = b.x;
	    double y = b.y;
	    Point2D c2d = gp.getCurrentPoint();
	    // A new subpath starts only when the segment's start is more than 1 px from the current
	    // end, so chained segments form one path and the dashes run on across joins.
	    if(c2d==null || c2d.distanceSq(x,y) > 1.0)
		gp.moveTo((float)x,(float)y);
	    transformPoint(e, b);
	    gp.lineTo((float)b.x,(float)b.y);
	}

	{ // Temporary context, pop at exit
	    // The stroke is swapped only for this draw and put back at once.
	    Stroke sold = g.getStroke();
	    g.setStroke(st);

	    g.setColor(style.getLineColor());
	    g.draw(gp);
	    g.setStroke(sold);
	}
    }

    @Override
    public final void drawImage(BufferedImage b, Vec m, Graphics2D a, AffineMatrix mat)
    {
	// Images are only drawn on a EuclideanPort. The style's alpha is applied through the
	// composite, which is restored at the end.
	if(!(context instanceof EuclideanPort)) return;
	Composite comp = a.getComposite();
	a.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)style.getAlpha()));
	AffineMatrix mm = projectPoint(m, mat);
	// An affine matrix draws the image directly; otherwise it is triangulated. The interpolation
	// hint ends on nearest neighbour whatever it was before.
	if(mm.isAffine()) {
	    if(style.getRender()==1)
		a.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	    if(style.getRender()==2)
		a.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	    a.setRenderingHint(RenderingHints.KEY_RENDERING,RenderingHints.VALUE_RENDER_SPEED);
	    a.drawImage(b,mm.toAffineTransform(),null);
	    a.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	} else {
	    drawImageFallback(b,a,mm);
	}
	a.setComposite(comp);
    }

    @Override
    public final AffineMatrix projectPoint(Vec p, AffineMatrix m) {
	Point2D2 tmpPoint = new Point2D2();
	// p's screen pixel becomes the image position, and m is applied last, in that pixel frame.
	context.toScreen(p, tmpPoint);
	
	final double translateX = ((EuclideanPort)context).view.origin.x;
	final double translateY = ((EuclideanPort)context).view.origin.y;
	final double scaleFactor = ((EuclideanPort)context).view.scale;

	// rotation of the current transformation about the view offset
	AffineMatrix rotation = new AffineMatrix(matrices.origin).inverse();
	AffineMatrix mx = new AffineMatrix(1,0,0,0,1,0,0,0,1);
	mx.translate(translateX,translateY);
	mx.scale(scaleFactor);
	mx.concatenate(rotation);
	mx.scale(1.0/scaleFactor);
	mx.translate(-translateX,-translateY);

	mx.translate(tmpPoint.x,tmpPoint.y);
	// After the move to p's pixel, the view's angle and tilt values are used as x and y scale
	// factors.
	mx.scaleXY(context.getAngle(),context.getTilt());
	mx.concatenate(m);
	return mx;
    }

    @Override
    public final void drawImageAt(BufferedImage b, Graphics2D a,
			     AffineMatrix mat) {
	if(!(context instanceof EuclideanPort)) return;
	Composite comp = a.getComposite();
	a.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)style.getAlpha()));
	final AffineMatrix mm = projectImage(b,mat);
	if(mm.isAffine()) {
	    if(style.getRender()==1)
		a.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_BICUBIC);
	    if(style.getRender()==2)
		a.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	    a.drawImage(b,mm.toAffineTransform(),null);
	    a.setRenderingHint(RenderingHints.KEY_INTERPOLATION,RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
	} else {
	    drawImageFallback(b,a,mm);
	}
	a.setComposite(comp);
    }

    @Override
    public final AffineMatrix projectImage(BufferedImage b, AffineMatrix m) {
	// Like projectPoint, but anchored at the screen image of the scene origin and scaled evenly by
	// the view scale.
	Point2D2 tmpPoint = new Point2D2();
	final double translateX = ((EuclideanPort)context).view.origin.x;
	final double translateY = ((EuclideanPort)context).view.origin.y;
	final double scaleFactor = ((EuclideanPort)context).view.scale;

	// rotation of the current transformation about the view offset
	AffineMatrix rotation = new AffineMatrix(matrices.origin).inverse();
	AffineMatrix mx = new AffineMatrix(1,0,0,0,1,0,0,0,1);
	mx.translate(translateX,translateY);
	mx.scale(scaleFactor);
	mx.concatenate(rotation);
	mx.scale(1.0/scaleFactor);
	mx.translate(-translateX,-translateY);

	context.toScreen(new Vec(0,0,1), tmpPoint);
	mx.translate(tmpPoint.x,tmpPoint.y);
	mx.scaleXY(scaleFactor,scaleFactor);
       	mx.concatenate(m);

	// map the image onto the unit square
	mx.scaleXY(1.0/b.getWidth(), 1.0/b.getHeight());
	mx.translate(0.0,-b.getHeight());

	return mx;
    }

    private boolean drawImageFallback(BufferedImage b, Graphics2D a, AffineMatrix m) {
	final AffineMatrix m2 = m;
	// Wraps m so that drawTriangulated samples image pixel coordinates through it; with
	// screenCoordinate false the results are used as pixels directly.
	VecFactory f = new VecFactory() {
		public Vec create(double x, double y, double z) {
		    return m2.apply(x,y,z);
		}
	    };
	// Uses a 15 by 15 grid of cells; the return value is always false.
	drawTriangulated(b,a,f, 15, false);
	return false;
    }

    // draws the image cell by cell, each cell split into two affinely mapped triangles
    private void drawTriangulated(BufferedImage b, Graphics2D a, 
				  VecFactory info, int sub, boolean screenCoordinate) {
	int width = b.getWidth();
	int height = b.getHeight();
	GeneralPath p = new GeneralPath();
      	Object hint = a.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
	final Shape clip = a.getClip();
	// The image is split into sub by sub cells of w by h image pixels. Example: a 300x150 image
	// with sub 15 gives 20x10 px cells.
	final double h = (double)height/sub;
	final double w = (double)width/sub;
	Vec alpha = new Vec();
	Vec beta = new Vec();
	// Antialiasing is switched off while the cells are drawn and the old hint is put back at the
	// end.
	a.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_OFF);
	final double opacity = style.getAlpha();
	double vx=0, vy=0;
	double scale=1;
	ComplexMatrix3 mat = matrices.origin;
	// With screen coordinates, each corner passes through the origin matrix and then the view
	// scale and origin; otherwise scale 1 and offset 0 leave the corners as they are.
	if(screenCoordinate) {
	    vx = ((EuclideanPort)context).view.origin.x;
	    vy = ((EuclideanPort)context).view.origin.y;
	    scale = ((EuclideanPort)context).view.scale;
	}
      	for(double y = 0; y < height; y += h) {
	    Vec vec1 = info.create(0, y, 1);
	    Vec vec3 = info.create(0, y+h, 1);
	    if(screenCoordinate) {
		vec1.rightMultiply(mat);
		vec3.rightMultiply(mat);
	    }
	    for(double x = 0; x < width; x += w) {
		// The right edge corners of the last cell become the left corners of this one, so each
		// corner is created only once per row.
		alpha.assign(vec1);
		beta.assign(vec3);
		vec1 = info.create(x+w, y, 1);
		vec3 = info.create(x+w, y+h, 1);
		if(screenCoordinate) {
		    vec1.rightMultiply(mat);
		    vec3.rightMultiply(mat);
		}

		// corners of the cell on the screen
		final double x0=alpha.realX/alpha.realZ*scale+vx;
		final double y0=alpha.realY/alpha.realZ*scale+vy;
		final double x1=vec1.realX/vec1.realZ*scale+vx;
		final double y1=vec1.realY/vec1.realZ*scale+vy;
		final double x2=beta.realX/beta.realZ*scale+vx;
		final double y2=beta.realY/beta.realZ*scale+vy;
		final double x3=vec3.realX/vec3.realZ*scale+vx;
		final double y3=vec3.realY/vec3.realZ*scale+vy;

		// The cell is drawn only when all four signed areas share one sign; a cell with any zero
		// or opposite area is skipped.
		final double orientation = x0*y1 + x1*y3 + x3*y0 - y0*x1 - y1*x3 - y3*x0;
		if(orientation*(x2*y1 + x1*y3 + x3*y2 - y2*x1 - y1*x3 - y3*x2) > 0
		   && orientation*(x2*y0 + x0*y3 + x3*y2 - y2*x0 - y0*x3 - y3*x2) > 0
		   && orientation*(x2*y0 + x0*y1 + x1*y2 - y2*x0 - y0*x1 - y1*x2) > 0) {
		    // Each triangle is grown 3 percent about its centroid so neighbouring triangles
		    // overlap slightly and leave no gaps.
		    final double length = 1.03;
		    double center1X = (x0+x1+x2)/3;
		    double center1Y = (y0+y1+y2)/3;
		    double center2X = (x3+x1+x2)/3;
		    double center2Y = (y3+y1+y2)/3;
		    double size1X = x1 - x0;
		    double size1Y = y1 - y0;
		    double size2X = x2 - x0;
		    double size2Y = y2 - y0;

		    p.reset();
		    p.moveTo((float)((x0 - center1X) * length + center1X), (float)((y0 - center1Y) * length + center1Y));
		    p.lineTo((float)((x1 - center1X) * length + center1X), (float)((y1 - center1Y) * length + center1Y));
		    p.lineTo((float)((x2 - center1X) * length + center1X), (float)((y2 - center1Y) * length + center1Y));
		    // Maps image point (x,y) to the first corner, (x+w,y) to the second and (x,y+h) to the
		    // third. Example: (x+w,y) becomes (w,0), then (1,0), then the second corner minus the
		    // first, then the second corner.
		    AffineTransform transform = new AffineTransform(size1X,size1Y, size2X, size2Y,
								    0, 0);
		    AffineTransform scaleT = AffineTransform.getScaleInstance(1.0/w, 1.0/h);
		    AffineTransform translate = AffineTransform.getTranslateInstance(x0,y0);
		    AffineTransform translateBack = AffineTransform.getTranslateInstance(-x, -y);
		    translate.concatenate(transform);
		    translate.concatenate(scaleT);
		    translate.concatenate(translateBack);
		    p.closePath();	
		    // The original clip is set back before each triangle and then narrowed to it, so the
		    // triangles do not clip each other.
		    a.setClip(clip);					
		    a.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.001f));					
		    a.draw(p); 
		    a.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)opacity));					
		    a.clip(p);
		    a.drawImage(b,translate,null);

		    p.reset();
		    p.moveTo((float)((x3 - center2X) * length + center2X), (float)((y3 - center2Y) * length + center2Y));
		    p.lineTo((float)((x2 - center2X) * length + center2X), (float)((y2 - center2Y) * length + center2Y));
		    p.lineTo((float)((x1 - center2X) * length + center2X), (float)((y1 - center2Y) * length + center2Y));
		    // Maps the opposite corner (x+w,y+h) to the fourth corner, with (x,y+h) to the third
		    // and (x+w,y) to the second, through the negative scale.
		    AffineTransform ix = new AffineTransform(x2-x3, y2-y3, x1-x3, y1-y3,
							     0, 0);
		    AffineTransform scaleT2 = AffineTransform.getScaleInstance(-1.0/w, -1.0/h);
		    AffineTransform translate2 = AffineTransform.getTranslateInstance(x3,y3);
		    AffineTransform translateBack2 = AffineTransform.getTranslateInstance(-x-w, -y-h);
		    translate2.concatenate(ix);
		    translate2.concatenate(scaleT2);
		    translate2.concatenate(translateBack2);
		    p.closePath();
		    a.setClip(clip);					
		    a.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,0.001f));
		    a.draw(p); 
		    a.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)opacity));
		    a.clip(p);
		    a.drawImage(b,translate2,null);
		}
	    }
	}
	// Restore proper mode
	a.setRenderingHint(RenderingHints.KEY_ANTIALIASING, hint);
	a.setClip(clip);
    }


    @Override
    public final void drawImageMirrored(BufferedImage b, Vec m, Graphics2D a, AffineMatrix mat)
    {
	Point2D2 tmpPoint = new Point2D2();
	// The point goes straight through toScreen without the origin matrix, and the image is
	// centered on it using integer halves of its size.
	context.toScreen(m, tmpPoint);
	Composite comp = a.getComposite();
	a.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,(float)style.getAlpha()));
	AffineTransform tmpAT = 
	    AffineTransform.getTranslateInstance(tmpPoint.x-b.getWidth()/2,
						 tmpPoint.y-b.getHeight()/2);
	// mat is applied after the centering translation, about the centered image's top-left corner.
	tmpAT.concatenate(mat.toAffineTransform());
	a.drawImage(b,tmpAT,null);
	a.setComposite(comp);
    }

    @Override
    public final void drawFunctionImage(VecFactory info, int sub, Graphics2D a, ImageMedia img) {
	// screenCoordinate is true here, so the factory's points are scene points passed through the
	// origin matrix and the view.
	drawTriangulated(img.image, a, info, sub, true);
    }

    @Override
    public final void drawFunctionGrid(VecFactory info, int x, int y, Graphics2D a, int sub, int teile) {
	// Non-positive subdivisions become 1 so the step sizes below are never zero.
	int curve_res = sub<=0?1:sub;
	int ame = teile<=0?1:teile;
	a.setColor(style.getLineColor());
	double size = style.getLineSize();
	GeneralPath p = new GeneralPath();
	// The domain is [0,1] squared. Example: x 4, y 2, sub 5, teile 3 give lines at t 0, 0.5 and 1,
	// each of 20 pieces, and lines at ln 0, 0.25 to 1, each of 6 pieces.
	double unit = 1.0/y;
	double uniy = 1.0/x;
	double subunit = unit/ame;
	double suniy = uniy/curve_res;
	double t, ln;
	Vec b,c;
	EuclideanPort a2 = (EuclideanPort)context;
	final double vx, vy;
	vx = a2.view.origin.x;
	vy = a2.view.origin.y;
	final double sca = a2.view.scale;
	final ComplexMatrix3 mat = matrices.origin;
	Stroke st = new BasicStroke((float)size, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	Stroke sold = a.getStroke();
	a.setStroke(st);

	// The small tolerance lets the last line at 1 be drawn despite rounding in the summed steps.
	for(t=0;t<unit+1-0.0000001;t+=unit) {
	    b=(info.create(0,t,1));
	    b.rightMultiply(mat);
	    p.reset();
	    p.moveTo((float)(b.realX/b.realZ*sca+vx),(float)(b.realY/b.realZ*sca+vy));
		
	    for(ln=0;ln<0.9999999;ln+=suniy) {
		c=(info.create(ln+suniy,t,1));
		c.rightMultiply(mat);
		p.lineTo((float)(c.realX/c.realZ*sca+vx),(float)(c.realY/c.realZ*sca+vy));
	    }
	    a.draw(p);
	}
	for(ln=0;ln<uniy+1-0.0000001;ln+=uniy) {
	    b=(info.create(ln,0,1));
	    b.rightMultiply(mat);
	    p.reset();
	    p.moveTo((float)(b.realX/b.realZ*sca+vx),(float)(b.realY/b.realZ*sca+vy));
	    for(t=0;t<0.9999999;t+=subunit) {
		c=(info.create(ln,t+subunit,1));
		c.rightMultiply(mat);
		p.lineTo((float)(c.realX/c.realZ*sca+vx),(float)(c.realY/c.realZ*sca+vy));
	    }
	    a.draw(p);
	}
	a.setStroke(sold);
    }

    @Override
    public final void setOrigin(Vec a) {
	// The angle is reset, so text and ticks stay unrotated until the next placeAnchor.
	anchor.assign(a);
	angle = 0;
    }

    @Override
    public final void drawDot(double x, double y,Graphics2D g) {
        AffineTransform at = pushLocalFrame(g);
        // The dot is placed in the rotated local frame at offset (x, -y) from the anchor.
        tmpPointA.setLocation(x,-y);
	double s = style.getPointSize();
	// With a border, sizes above 8 fill an inset oval and draw several ovals shifted by 0 to 2 px
	// for a thick ring. Sizes above 5 get a thinner ring, and smaller sizes use the CGraphics
	// circle.
	if(s>8.0 && style.isPointBorder()) {
	    double s2 = s * 2;
	    g.setColor(style.getPointColor());
	    g.fillOval((int)(tmpPointA.x-s+2), (int)(tmpPointA.y-s+2), (int)s2-4, (int)s2-4);
	    g.setColor(style.getPointBorderColor());
            g.drawOval((int)(tmpPointA.x - s), (int)(tmpPointA.y - s),
                       (int)s2, (int)s2);
	    g.drawOval((int)(tmpPointA.x - s) + 1, (int)(tmpPointA.y - s),
                       (int)s2-2, (int)s2-2);
            g.drawOval((int)(tmpPointA.x - s) + 1, (int)(tmpPointA.y - s) + 2,
                       (int)s2-2, (int)s2-2);
            g.drawOval((int)(tmpPointA.x - s), (int)(tmpPointA.y - s) + 1,
                       (int)s2-2, (int)s2-2);
            g.drawOval((int)(tmpPointA.x - s) + 2, (int)(tmpPointA.y - s) + 1,
                       (int)s2-2, (int)s2-2);
	    g.drawOval((int)(tmpPointA.x - s+1), (int)(tmpPointA.y - s+1),
                       (int)s2-2, (int)s2-2);
	    g.drawOval((int)(tmpPointA.x - s+2), (int)(tmpPointA.y - s+2),
                       (int)s2-4, (int)s2-4);
        } else 	if(s>5.0 && style.isPointBorder()) {
	    double s2 = s * 2;
	    g.setColor(style.getPointColor());
	    g.fillOval((int)(tmpPointA.x-s+1), (int)(tmpPointA.y-s+1), (int)s2-2, (int)s2-2);
	    g.setColor(style.getPointBorderColor());
            g.drawOval((int)(tmpPointA.x - s), (int)(tmpPointA.y - s),
                       (int)s2, (int)s2);
            g.drawOval((int)(tmpPointA.x - s), (int)(tmpPointA.y - s),
                       (int)s2-1, (int)s2);
            g.drawOval((int)(tmpPointA.x - s)+1, (int)(tmpPointA.y - s),
                       (int)s2-1, (int)s2);
            g.drawOval((int)(tmpPointA.x - s), (int)(tmpPointA.y - s)+1,
                       (int)s2, (int)s2-1);
            g.drawOval((int)(tmpPointA.x - s), (int)(tmpPointA.y - s),
                       (int)s2, (int)s2-1);
	    g.drawOval((int)(tmpPointA.x - s+1), (int)(tmpPointA.y - s+1),
                       (int)s2-2, (int)s2-2);
        } else {
            g.setColor(style.getPointColor());
            CGraphics.fillCircle(g, s, tmpPointA);
            if(style.isPointBorder()) {
                g.setColor(style.getPointBorderColor());
                CGraphics.drawCircle(g, s, tmpPointA);
            }
        }
	g.setTransform(at);
    }

    @Override
    public final void drawNamedPoint(double x, double y, String name, Graphics2D g) {
	// The coordinates are truncated to ints and the name is drawn left-aligned through drawText.
	drawText(g, name, (int)x,(int)y, 0);
    }

    /* ---------------------- PARTICLE RENDERING ------------------------------ */
    /* ---------------------------------------------------------------------- */

    private TrailParticleAnimation imageRenderer;
    /**
     * Each renderer is created on first use of its mode and then kept for later calls.
     */
    private ParticleAnimation shapeRenderer;

    @Override
    public final void drawParticles(PortTransform transform, Graphics port, ParticleSettings settings) {
	// Mode 0 paints shapes and mode 1 paints trail images; any other mode draws nothing.
	if(settings.mode == 0) {
	    if(shapeRenderer == null)
		shapeRenderer = new ParticleAnimation();
	    shapeRenderer.paint(transform, port, settings, context);
	}
	if(settings.mode == 1) {
	    if(imageRenderer == null)
		imageRenderer = new TrailParticleAnimation();
	    imageRenderer.paint(transform, port, settings, context);
	}
    }
}
