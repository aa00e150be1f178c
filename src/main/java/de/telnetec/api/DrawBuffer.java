/*
 * Records drawing operations as a linked list of command objects and replays them onto a Renderer
 * and a Graphics2D. Each public draw or set method maps to a numeric type code and appends one
 * command to the end of the list. Before creating a new command object, it tries to recycle one
 * left from the previous frame through takeReusable. clear moves the recorded list into the
 * reusable pool, so a frame that issues the same sequence of types as the frame before reuses
 * every object, while the first type mismatch releases the rest of the pool. paintWith and
 * paintPass walk the list in recording order between a gsave and a grestore on the renderer.
 */
package de.telnetec.api;

import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.math.AffineMatrix;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArcPrimitive;
import de.telnetec.ports.ColorMapper;
import de.telnetec.ports.ComplexLineCommand;
import de.telnetec.ports.DataArrayStroke;
import de.telnetec.ports.DrawCommand;
import de.telnetec.ports.HandlePrimitive;
import de.telnetec.ports.ImageMedia;
import de.telnetec.ports.ImageCommand;
import de.telnetec.ports.ImageElement;
import de.telnetec.ports.LabelDrawCommand;
import de.telnetec.ports.LabelPrimitive;
import de.telnetec.ports.LineElement;
import de.telnetec.ports.MarkCommand;
import de.telnetec.ports.PaintedVectorCommand;
import de.telnetec.ports.ParticleSettings;
import de.telnetec.ports.PointPrimitive;
import de.telnetec.ports.PolyPrimitive;
import de.telnetec.ports.PolygonCommand;
import de.telnetec.ports.PolylinePrimitive;
import de.telnetec.ports.PoolablePort;
import de.telnetec.ports.PortTransform;
import de.telnetec.ports.Renderer;
import de.telnetec.ports.ShapeElement;
import de.telnetec.ports.StrokeCommand;
import de.telnetec.ports.TextCommand;
import de.telnetec.ports.TextDrawCommand;
import de.telnetec.ports.TextPrimitive;
import de.telnetec.ports.TiledStroke;
import de.telnetec.ports.TriangleElement;
import de.telnetec.ports.ValueCommand;
import de.telnetec.ports.VecFactory;
import de.telnetec.ports.VectorElement;
import de.telnetec.ports.VertexCommand;
import de.telnetec.proguard.API;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

@API
public class DrawBuffer {
		
	/**
	 * Used only for the debug message written when takeReusable meets a type mismatch.
	 */
	private static final Logger log = Logger.getLogger(DrawBuffer.class.getName());

	/**
	 * Commands of the current frame, in the order the add and draw methods were called; painting,
	 * getCopy and toString all read this list.
	 */
	private PortList commands = new PortList();
	/**
	 * Commands of the previous frame, consumed from the front by takeReusable; becomes empty as
	 * soon as one type does not match.
	 */
	private PortList reusable = new PortList();
	/**
	 * Incremented once per call to clear.
	 */
	private int clearCount;
	
	/**
	 * Starts as (0, 0, 1) and is changed only by setOrigin; the field is updated through assign
	 * and never replaced, so the same Vec object stays referenced.
	 */
	private Vec origin = new Vec(0., 0., 1.);

    
    
	// takes the next recyclable command if it has the wanted type,
	// otherwise all remaining recyclable commands are recycled
	private DrawCommand takeReusable(int type) {
		
		if (reusable == null || reusable.isEmpty()) 
			return null; 
		
		// Only the head is examined, so reuse follows recording order. Example: the last frame
		// recorded types 103, 100, 33; this frame asks for 103 (reused), then 107, which meets
		// 100, so 100 and 33 are recycled and every later call creates a fresh command.
		DrawCommand a = reusable.removeFirst();
		
		if (a.type() == type) {
			return a;
		} else {
			if (log.isDebugEnabled())
				log.debug("wrong type, killing rest. found:"+a.type()+"; desired:"+type);
			
			// The mismatched command was already removed from the list, so it is recycled here on
			// its own before the rest of the pool is released.
			a.recycle();
			
			releaseAll(reusable);
			
			return null;
		}
		
	}
    
	@API
	public void clear() {
		
		// recycle the old reusables, then let the current commands become
		// the reusables and start with the emptied list as commands
		releaseAll(reusable);
		
		// Swapping keeps exactly two PortList objects alive: after the swap, commands is the
		// emptied former pool and reusable holds the frame just cleared, still in its original
		// order.
		PortList tmp = reusable;
		reusable = commands;
		commands = tmp;
		
		clearCount++;
		
	}
	
	/**
	 * Empties l from its head, calling recycle on each command; the list stays usable afterwards.
	 */
	private static void releaseAll(PortList l) {
		while (! l.isEmpty())
			l.removeFirst().recycle();
		
	}
	
	@API
    public DrawBuffer getCopy() {
		
        // Only the commands are copied; the new buffer keeps its default origin, text size and
        // line size and starts with an empty pool.
        DrawBuffer n = new DrawBuffer();
		
        PortList ccl = n.commands;
		
		// Walks the list through the next links from head, so the copy keeps the same order.
		for (DrawCommand cmd = commands.head; cmd != null; cmd = cmd.next)
			ccl.addLast(cmd.copy());
		
        return n;
    }

	@API
	public void assign(DrawBuffer buffer) {
		// clear first turns this buffer's current commands into the pool, so a source with the
		// same type sequence is copied into existing objects with copyFrom instead of new ones;
		// the source list is only read.
		clear();
		PortList source = buffer.commands;
		Iterator iterator = new PortListIterator(source);
		while (iterator.hasNext()) {
			DrawCommand cmd = (DrawCommand) iterator.next();
			DrawCommand e = takeReusable(cmd.type());
			if (e != null)
				e.copyFrom(cmd);
			else
				e = cmd.copy();
			commands.addLast(e);
		}
	}

	/**
	 * Shared by addLine and addDashedLine, which differ only in the type code, so a solid line in
	 * the pool is never reused for a dashed one.
	 */
	private void addLineOp(int type, ComplexMatrix3 mx, ComplexMatrix3 mz) {
		ComplexLineCommand e = (ComplexLineCommand) takeReusable(type);
		if (e != null)
			e.set(mx, mz);
		else
			e = ComplexLineCommand.create(type, mx, mz);
		commands.addLast(e);
	}
	
    public final void addLine(ComplexMatrix3 sx, ComplexMatrix3 tx) {
        addLineOp(400, sx, tx);
    }
    

    public final void addDashedLine(ComplexMatrix3 mx, ComplexMatrix3 mz) {
		addLineOp(401, mx, mz);
    }
	

    
    /**
     * Set origin of view in plane.
     *
     * @param m new origin
     *
     */


    @API
    public void setOrigin(Vec m) {
		// The command is recorded before the field changes; painting replays the command, while
		// getOrigin reports the field.
		addVectorOp(108, m);
        origin.assign(m);
    }

    
    
    
    
    /** 
     * Absolute point in viewport<br/>
     * <i>Screen coordinates</i>
     * 
     * @param x x coordinate in viewport
     * @param y y coordinate in viewport
     */
    
    
    @API
    public void drawAbsPoint(double x, double y) {
		addTripleOp(109, x, y, 0);
    }

    
    
    
    /**
     * Draw text at viewport coordinates.
     * 
     * @param x left baseline of text in viewport
     * @param y left baseline of text in viewport
     * @param text text
     */
    @API
    public void drawString(double x, double y, String text) {		
		// A reused command has its position and text replaced separately; a new one gets both at
		// creation.
		TextCommand c = (TextCommand) takeReusable(33);
		if (c != null) {
			c.setPosition(x, y);
			c.setText(text);
		} else
			c = TextCommand.create(x, y, text);
		commands.addLast(c);
    }

    
    
    
    
    /**
     * Draw arrow
     * 
     * @param type arrow type
     * @param x arrow origin in viewport
     * @param y arrow origin in viewport
     */
    
    @API    
    public void drawArrow(int type, double x, double y) {
		PointPrimitive a = (PointPrimitive) takeReusable(701);
		if (a != null)
			a.init(type, x, y);
		else 
			a = PointPrimitive.obtain(type, x, y);
		commands.addLast(a);
    }
    
    
	
	// -- high level --
	

	public final void addCircleOp(Vec origin, ImageSource img) {
		
		// Without an image the call degrades to a plain vector command of type 101; with one it
		// records a PaintedVectorCommand of type 600.
		if (img == null) {
			addVectorOp(101, origin);
			return;
		}
		
		PaintedVectorCommand e = (PaintedVectorCommand) takeReusable(600);
		if (e != null)
			e.set(origin, img);
		else
			e = PaintedVectorCommand.create(600, origin, img);
		commands.addLast(e);
		
	}
	
    
    /**
     * Draw noncomplex circle.
     * 
     * @param mx center x in plane
     * @param my center y in plane
     * @param mz radius
     */
    @API
    public void drawEuclideanCircle(double mx, double my, double mz) {
		addTripleOp(112, mx, my, mz);
    }

    
    /**
     * Draw noncomplex circle.
     * 
     * @param center center in plane
     * @param radius radius
     */
    @API
    public void drawEuclideanCircle(Vec center, double radius) {
		// normalizeZ is called on the caller's Vec before its realX and realY are read.
		center.normalizeZ();
		addTripleOp(112, center.realX, center.realY, radius);
    }

    @API
    public void fillEuclideanCircle(Vec center, double radius) {
		center.normalizeZ();
		addTripleOp(113, center.realX, center.realY, radius);
    }

	
	
	/**
	 * When toVec yields null, nothing is recorded and the poly color stays as before.
	 */
	public final void setPolyColorFrom(ValueList r) {
		Vec m = r.toVec();
		if (m != null)
			setPolyColor(m);
	}
	@API
    public void setPolyColor(Vec c) {
        setPolyColor(c.realX, c.realY, c.realZ);
    }
	@API
    public void setPolyColor(Color c) {
		setPolyColor(c.getRed(), c.getGreen(), c.getBlue());
	}
    @API
    public void setPolyColor(int red, int green, int blue) {
        // Scales 0–255 channels to 0–1, for example 128 becomes about 0.502; Color overloads go
        // through this path with getRed, getGreen and getBlue.
        setPolyColor(red / 255., green / 255., blue / 255.);
    }
    @API
    public void setPolyColor(double red, double green, double blue) {
        addTripleOp(103, red, green, blue);
    }


    /**
     * Set text color.

     */

	public final void setTextColorFrom(ValueList r) {
		Vec m = r.toVec();
		if (m != null)
			setTextColor(m);
	}
    @API
    public void setTextColor(Vec c) {
        setTextColor(c.realX, c.realY, c.realZ);
    }
	@API
    public void setTextColor(Color c) {
		setTextColor(c.getRed(), c.getGreen(), c.getBlue());
	}
    @API
    public void setTextColor(int red, int green, int blue) {
        setTextColor(red / 255., green / 255., blue / 255.);
    }
    @API
    public void setTextColor(double red, double green, double blue) {
        addTripleOp(104, red, green, blue);
    }

	/**
	 * Same reuse-or-create pattern as the other helpers, with the whole Vec handed to the
	 * ValueCommand.
	 */
	private void addVectorOp(int type, Vec m) {
		ValueCommand e = (ValueCommand) takeReusable(type);
		if (e != null)
			e.set(m);
		else
			e = ValueCommand.create(type, m);
		commands.addLast(e);
	}

	
    
    
	private void addTripleOp(int type, double a, double b, double c) {
		
		// The cast relies on every command recorded under this type code being a ValueCommand,
		// which holds for the codes passed here from this class.
		ValueCommand e = (ValueCommand) takeReusable(type);
		if (e != null)
			e.set(a, b, c);
		else
			e = ValueCommand.create(type, a, b, c);
		commands.addLast(e);
		
	}
    /**
     * Absolute rectangle in viewport.
     */
	
    @API
    public void drawAbsRect(double x, double y, double dx, double dy) {
		// The values reach addRectOp in the order x, dx, y, dy; the filled variant uses the same
		// order under type 110.
		addRectOp(27, x, dx, y, dy, 0, 0);
    }
    
    /**
     * Absolute filled rectangle in viewport.
     */
    
    @API
    public void fillAbsRect(double x, double y, double dx, double dy) {
		addRectOp(110, x, dx, y, dy, 0, 0);
    }
	
	private void addRectOp(int type, double hx, double hy, double w, double h, double xx, double yy) {
		ValueCommand r = (ValueCommand) takeReusable(type);
		// The last two stored values are always zero, whatever xx and yy hold.
		if (r != null)
			r.set(hx, hy, w, h, 0, 0);
		else
			r = ValueCommand.create(type, hx, hy, w, h, 0, 0);
		commands.addLast(r);
	}
	
	
	
	
	
	
	
	/**
	 * The segment from s to t is stored with the solid flag and an optional ImageSource;
	 * drawSegment passes false and null.
	 */
	public final void addPolyline(Vec s, Vec t, boolean solid, ImageSource p) {
		VectorElement e = (VectorElement) takeReusable(705);
		if (e != null)
			e.reset(s, t, solid, p);
		else
			e = VectorElement.obtain(s, t, solid, p);
		commands.addLast(e);
	}

	/**
	 * Same as addPolyline plus an image, a float factor and a mode, recorded under its own type
	 * 706.
	 */
	public final void addTexturedPolyline(Vec s, Vec t, boolean solid, ImageSource p, BufferedImage image, float factor, int mode) {
		ImageElement e = (ImageElement) takeReusable(706);
		if (e != null)
			e.reset(s, t, solid, p, image, factor, mode);
		else
			e = ImageElement.obtain(s, t, solid, p, image, factor, mode);
		commands.addLast(e);
	}

	/**
	 * Carries a PGElement along with the two end points, under type 704.
	 */
	public final void addVariableLine(PGElement v, Vec s, Vec t, boolean solid) {
		LineElement e = (LineElement) takeReusable(704);
		if (e != null)
			e.reset(v, s, t, solid);
		else
			e = LineElement.obtain(v, s, t, solid);
		commands.addLast(e);
	}
	
	
    /**
     * Draw point.
     *
     */
    @API
    public void drawPoint(Vec m) {
        // Records the point under type 100; its look depends on the point color, size and border
        // commands recorded earlier.
        addVectorOp(100, m);
    }
	
    /**
     * Set point color.
     */


	public final void setPointColorFrom(ValueList r) {
		Vec m = r.toVec();
		if (m != null)
			setPointColor(m);
	}
    @API
    public void setPointColor(Vec c) {
        setPointColor(c.realX, c.realY, c.realZ);
    }
	@API
    public void setLineBorderColor(Color c) {
		setLineBorderColor(c.getRed(), c.getGreen(), c.getBlue());
	}
	/**
	 * The int and double variants of setLineBorderColor are private, so outside callers reach type
	 * 111 only through the Color overload.
	 */
	@API
	private void setLineBorderColor(int red, int green, int blue) {
		setLineBorderColor(red / 255., green / 255., blue / 255.);
	}
    @API
    private void setLineBorderColor(double red, double green, double blue) {
        addTripleOp(111, red, green, blue);
    }
    @API
    public void setPointColor(Color c) {
		setPointColor(c.getRed(), c.getGreen(), c.getBlue());
	}
    @API
    public void setPointColor(int red, int green, int blue) {
        setPointColor(red / 255., green / 255., blue / 255.);
    }
    @API
    public void setPointColor(double red, double green, double blue) {
        addTripleOp(105, red, green, blue);
    }

    /**
     * Set point border color.
     */
    @API
    public void setPointBorderColor(Vec c) {
        setPointBorderColor(c.realX, c.realY, c.realZ);
    }
	@API
    public void setPointBorderColor(Color c) {
		setPointBorderColor(c.getRed(), c.getGreen(), c.getBlue());
	}
    @API
    public void setPointBorderColor(int red, int green, int blue) {
        setPointBorderColor(red / 255., green / 255., blue / 255.);
    }
	@API
    public void setPointBorderColor(double red, double green, double blue) {
        addTripleOp(106, red, green, blue);
    }

    
    /**
     * Set line color.
     */


	public final void setLineColorFrom(ValueList r) {
		Vec m = r.toVec();
		if (m != null)
			setLineColor(m);
	}
    @API
    public void setLineColor(Vec c) {
        setLineColor(c.realX, c.realY, c.realZ);
    }
	@API
	public void setLineColor(Color c) {
		setLineColor(c.getRed(), c.getGreen(), c.getBlue());
	}
    @API
    public void setLineColor(int red, int green, int blue) {
        setLineColor(red / 255., green / 255., blue / 255.);
    }
	@API
    public void setLineColor(double red, double green, double blue) {
        addTripleOp(107, red, green, blue);
    }

	@API
    public void setAllColor(Vec c) {
        // Records three separate commands, for point, line and text color in that order; the poly
        // color is not changed.
        setPointColor(c);
        setLineColor(c);
        setTextColor(c);
	}
    
	
	
	
	
	
	
	@API
	public void reset() {
        // Records type 203; resetAll records the same command followed by type 200, matching reset
        // then clearStacks.
        addStackOp(203);
    }

	@API
	public void clearStacks() {
        addStackOp(200);
	}

	private void addStackOp(int type) {
		// Stack commands carry no data, so a reused command is appended as it is.
		HandlePrimitive e = (HandlePrimitive) takeReusable(type);
		if (e == null)
			e = HandlePrimitive.obtain(type);
		commands.addLast(e);
	}

    @API
    public void gsave() {
        // gsave and grestore only record commands; they take effect when the list is painted.
        addStackOp(202);
    }

    public final void resetAll() {
        addStackOp(203);
        addStackOp(200);
    }

    @API
    public void grestore() {
    	addStackOp(201);
	}

    
    
    
    /**
     * Set alpha value.
     */
    
    @API
    public void setAlpha(double alpha) {
		// Alpha, render, sizes, dash settings and the border flags all go through addDoubleOp and
		// differ only in type code.
		addDoubleOp(300, alpha);
    }

	@API
    public void setRender(double render) {
		addDoubleOp(309, render);
	}

	private void addDoubleOp(int type, double value) {
		StrokeCommand e = (StrokeCommand) takeReusable(type);
		if (e != null)
			e.setValue(value);
		else
			e = StrokeCommand.create(type, value);
		commands.addLast(e);
	}

    /**
     * Set point border.
     *
     * @param b <CODE>true</CODE> if points get a border
     */
    @API
    public void setPointBorder(boolean b) {
		addDoubleOp(301, StrokeCommand.toDouble(b));
	}

    
    
    /**
     * Draw String.
     *
     * @param text text
     * @param mx left baseline of text in plane
     * @param my left baseline of text in plane
     * @param flags drawing flags
     */

    @API 
    public void drawString(String text, double mx, double my, int flags) {
		LabelDrawCommand cs = (LabelDrawCommand) takeReusable(24);
		if (cs != null)
			cs.set(text, mx, my, flags);
		else
			cs = LabelDrawCommand.obtain(text, mx, my, flags);
		commands.addLast(cs);
    }



	@API
    public void drawNobleString(String text, double mx, double my, int flags, double size, boolean stroke, boolean bg, String bgModel) {
		// A text size command is recorded before the label, so the size reaches the renderer first
		// and getTextSize reports it.
		setTextSize(size);
		drawNobleString(text, mx, my, flags, stroke, bg, bgModel);
	}

	@API 
    public void drawNobleString(String text, double mx, double my, int flags, boolean stroke, boolean bg, String bgModel) {
		LabelPrimitive e = (LabelPrimitive) takeReusable(17);
		if (e != null)
			e.init(text, mx,my,flags, stroke, bg, bgModel);
		else
			e = LabelPrimitive.obtain(text, mx,my,flags, stroke, bg, bgModel);
        commands.addLast(e);
    }


	@API
    public void drawNobleString(Vec nn, String text, double size, boolean stroke, boolean bg, String bgModel) {
		setTextSize(size);
		// The size is recorded as its own command first and is also handed to the TextPrimitive.
		TextPrimitive e = (TextPrimitive) takeReusable(16);
		if (e != null)
			e.init(nn, text, size,stroke, bg, bgModel);
		else
			e = TextPrimitive.obtain(nn, text, size, stroke, bg, bgModel);
        commands.addLast(e);
    }

    @API
    public void drawString(Vec nn, String text) {
		TextDrawCommand t = (TextDrawCommand) takeReusable(15);
		if (t != null)
			t.set(nn, text);
		else
			t = TextDrawCommand.obtain(nn, text);
        commands.addLast(t);
    }
	
	
    /**
     * Absolute line in viewport.
     *
     * @param x1 point 1 x viewport
     * @param y1 point 1 y viewport
     * @param x2 point 2 x viewport
     * @param y2 point 2 y viewport
     */

    @API
    public void drawAbsSegment(double x1, double y1, double x2, double y2) {
		addRectOp(25, x1, x2, y1, y2, 0, 0);
	}

	
	
    @API
    public void drawSegment(Vec a, Vec b, Vec c) {
		// All three Vecs are stored in one TriangleElement under type 23, unlike the two-point
		// overloads that record a polyline.
		TriangleElement e = (TriangleElement) takeReusable(23);
		if (e != null)
			e.reset(a, b, c);
		else
			e = TriangleElement.obtain(a, b, c);
        commands.addLast(e);
    }


    @API
    public void drawSegment(CPoint s, CPoint t) {
		// A plain, unstyled segment: not solid and with no ImageSource.
		addPolyline(s.getVec(), t.getVec(), false, null);
    }

    
    @API
	public void drawSegment(Segment g) {
    	// Uses the coord of each end's PGPoint, reached through getStart and getEnd of the
    	// segment.
    	PGPoint s = g.getStart().point;
    	PGPoint t = g.getEnd().point;
    	
    	addPolyline(s.coord, t.coord, false, null);
	}

    
    

    
    /**
     * Draw filled polygon.
    */


    @API
    public void fillPolygon(Vec[] svs, int len) {
		// fillPolygon (6), drawPolygon (44) and setClip (40) share PolyPrimitive but use different
		// codes, so a pooled fill is never reused as an outline.
		PolyPrimitive e = (PolyPrimitive) takeReusable(6);
		if (e != null)
			e.init(svs, len);
		else
			e = PolyPrimitive.obtain(6, svs, len);
        commands.addLast(e);
    }

    /**
     * Draw polygon.
    */

    @API
    public void drawPolygon(Vec[] pv, int len) {
		PolyPrimitive e = (PolyPrimitive) takeReusable(44);
		
		if (e != null)
			e.init(pv, len);
		else
			e = PolyPrimitive.obtain(44, pv, len);
        commands.addLast(e);
    }
    
    
	
	@API
	public void setClip(Vec[] vec, int length, int j) {
		// The extra int j goes into the primitive along with the vertex array and its length.
		PolyPrimitive e = (PolyPrimitive) takeReusable(40);
		if (e != null)
			e.init(vec, length, j);
		else
			e = PolyPrimitive.obtain(40, vec, length, j);
		commands.addLast(e);
	}

    
    
    @API
    
	public void drawShape(Shape shape) {
		ShapeElement e = (ShapeElement) takeReusable(41);
		if (e != null)
			e.setShape(shape);
		else 
			e = ShapeElement.obtain(41, shape);
        commands.addLast(e);
	}
	
    @API
	public void fillShape(Shape shape) {
		ShapeElement e = (ShapeElement) takeReusable(42);
		if (e != null)
			e.setShape(shape);
		else
			e = ShapeElement.obtain(42, shape);
		commands.addLast(e);
	}

	@API
	public void clipShape(Shape shape, int fillRule) {
		ShapeElement e = (ShapeElement) takeReusable(43);
		// Clipping uses assign with a fill rule, while drawShape and fillShape reuse through
		// setShape.
		if (e != null)
			e.assign(shape, fillRule);
		else
			e = ShapeElement.obtain(43, shape, fillRule);
		commands.addLast(e);		
	}

	/**
	 * Last size given to setTextSize or drawNobleString; getTextSize reads this field, not the
	 * recorded commands.
	 */
	private double textSize=12;
    @API 
	public double getTextSize() {
        return textSize;
	}

    @API
	public void setTextSize(double size) {
        textSize = size;
		addDoubleOp(304, size);
	}

	@API
	public void setPointSize(double s) {
		addDoubleOp(303, s);
	}

	/**
	 * Last value given to setLineSize, starting at 1.
	 */
	private double lineSize=1;
    @API
    public double getLineSize() {
		return lineSize;
    }
    @API
    public void setLineSize(double e) {
		lineSize = e;
		addDoubleOp(302, e);
    }

	@API
	public void drawPoint(CPoint position) {
		drawPoint(position.getVec());
	}

	public final void addMarkedPoint(Vec m, PGElement p) {
		addMarkOp(501, m, p);
	}
	
	/**
	 * Shared by addPointMark (500), addMarkedPoint (501) and addLabelMark (502), which differ only
	 * in type code.
	 */
	private void addMarkOp(int type, Vec m, PGElement expr) {
		MarkCommand e = (MarkCommand) takeReusable(type);
		if (e != null)
			e.set(m, expr);
		else
			e = MarkCommand.create(type, m, expr);
		commands.addLast(e);
	}

	public final void addPointMark(Vec m, PGElement v) {
		addMarkOp(500, m, v);
	}

	
	public final void paintWith(Renderer g, Graphics2D gg) {
		
		// Font and composite are saved directly on the Graphics2D because the replayed commands
		// can change them.
		Font initialFont = gg.getFont();
		java.awt.Composite initialComposite = gg.getComposite();
		// The renderer's origin is set to unit Z before any command runs, independent of this
		// buffer's origin field.
		g.setOrigin(Vec.unitZ);
		g.gsave(gg);
		commands.paintAll(g, gg);
		// Restores the state saved before the commands.
		g.grestore(gg);
		gg.setFont(initialFont);
		gg.setComposite(initialComposite);
		
	}
	
	
	
	
    /**
     * Draw image.
     *
     * @param name position
     * @param image image
     * @param matrix transformation
     */
    
    @API
    public void drawImage(Vec name, BufferedImage image, AffineMatrix matrix) {
        // The three image methods share type 28 and differ in the int passed: 1 here, 3 for
        // drawImageMatrix with Vec.zero as position, 2 for drawImageCentered.
        ImageCommand po = (ImageCommand) takeReusable(28);
		if (po != null)
			po.init(name, image, 1, matrix);
		else
	        po = ImageCommand.create(name, image, 1, matrix);        

        commands.addLast(po);
    }


	@API
	public void drawImageMatrix(BufferedImage image, AffineMatrix matrix) {
        ImageCommand po = (ImageCommand) takeReusable(28);
		if (po != null)
			po.init(Vec.zero, image, 3, matrix);
		else 
			po = ImageCommand.create(Vec.zero, image, 3, matrix);
        commands.addLast(po);
	}

	@API
	public void drawImageCentered(Vec name, BufferedImage image, AffineMatrix matrix, double semi) {
        ImageCommand po = (ImageCommand) takeReusable(28);
		if (po != null)
			po.init(name, image, 2, matrix);
		else
			po = ImageCommand.create(name, image, 2, matrix);
        commands.addLast(po);
	}

	
	/**
	 * Records both Vecs, the converter, offument and the ImageMedia in a PolygonCommand under type
	 * 35.
	 */
	public final void addCurveOp(Vec nn, Vec tn, VecFactory converter, int offument, ImageMedia curve) {
		PolygonCommand e = (PolygonCommand) takeReusable(35);
		if (e != null)
			e.init(nn, tn, converter, offument, curve);
		else
			e = PolygonCommand.create(nn,tn, converter, offument, curve);
		commands.addLast(e);
	}


	public final void addArcOp(Vec s1, Vec s2, VecFactory converter, int gx, int counterclockwise, int md, int outline) {
		
		// Stores both Vecs, the converter and the four int settings in a VertexCommand under type
		// 36.
		VertexCommand e = (VertexCommand) takeReusable(36);
		if (e != null)
			e.init(s1, s2, converter, gx, counterclockwise, md, outline);
		else
			e = VertexCommand.create(s1, s2, converter, gx, counterclockwise, md, outline);
		commands.addLast(e);
	}
	
	
	public final void addRoundOp(Vec vt, Vec next, ColorMapper model, int start, int outline) {
		
		// Stores the two Vecs, the color model and the two ints in a TiledStroke under type 29.
		TiledStroke e = (TiledStroke) takeReusable(29);
		if (e != null)
			e.reset(vt, next, model, start, outline);
		else
			e = TiledStroke.obtain(vt, next, model, start, outline);
		commands.addLast(e);
	}


	
	public final void addPairOp(PortTransform curve, ParticleSettings position) {
		
		// A reused port gets its state through setState; a new one comes from obtain, under type
		// 30.
		PoolablePort p = (PoolablePort) takeReusable(30);
		if (p != null) {
			p.setState(curve, position);
		} else {
			p = PoolablePort.obtain(curve, position);
		}
		commands.addLast(p);

	}


	
	
	/**
	 * Same sequence as paintWith, minus the origin reset and minus restoring the font of g.
	 */
	public final void paintPass(Renderer p, Graphics2D g) {
		
		// Only the composite is saved here; the renderer's grestore undoes its own changes.
		java.awt.Composite initialComposite = g.getComposite();
		p.gsave(g);
		commands.paintAll(p, g);
		p.grestore(g);
		g.setComposite(initialComposite);
		
	}

	
	public final Vec getOrigin() {
		return origin;
	}


	@API
	public void drawRectangle(Rectangle rectangle) {
		// Four type 25 segments go around the rectangle. Example: x=10, y=20, width=30, height=40
		// gives (10,20)→(40,20)→(40,60)→(10,60)→(10,20).
		drawAbsSegment(rectangle.x, rectangle.y, rectangle.x + rectangle.width, rectangle.y);
		drawAbsSegment(rectangle.x + rectangle.width, rectangle.y, rectangle.x + rectangle.width, rectangle.y + rectangle.height);
		drawAbsSegment(rectangle.x + rectangle.width, rectangle.y + rectangle.height, rectangle.x, rectangle.y + rectangle.height);
		drawAbsSegment(rectangle.x, rectangle.y + rectangle.height, rectangle.x, rectangle.y);
	}

	@Override
	@API
	public String toString() {
		// Text of commands comes from PortList's own toString.
		return "Drawbuffer: "+commands;
	}
	
	@API
	public void setLineDash(boolean b) {
		// true records a dash width of 5 and false records 0, both under type 305, the same code
		// used by setLineDash(double).
		addDoubleOp(305, b ? 5 : 0);
	}
	
	@API
	public void setLineDash(double width) {
		addDoubleOp(305, width);
	}
	
	
	@API
	public void setDashType(double x) {
		addDoubleOp(307, x);
	}

	
	
	public final void setDashArray(float[] pattern) {
		// The dash pattern array goes into a DataArrayStroke under type 308.
		DataArrayStroke d = (DataArrayStroke) takeReusable(308);
		if (d != null) 
			d.setDashes(pattern);
		else 
			d = DataArrayStroke.obtain(308, pattern);
		commands.addLast(d);
	}
	
	@API
	public void setLineBorder(boolean b) {
		addDoubleOp(306, StrokeCommand.toDouble(b));
	}

	public final void addLabelMark(Vec m, PGElement p) {
		addMarkOp(502, m, p);
	}

	public final void addTriangleOp(Vec origin, Vec a, Vec rad, double b) {
		
		// Stores the origin, two Vecs and a double in an ArcPrimitive under type 700.
		ArcPrimitive e = (ArcPrimitive) takeReusable(700);
		if (e != null) 
			e.init(origin, a, rad, b);
		else
			e = ArcPrimitive.obtain(origin, a, rad, b);
		commands.addLast(e);
		
	}
	
	

	public final void addAnimationStop() {
		// Records type 703 with value 0 through the same single-value path as the stroke settings.
		addDoubleOp(703, 0);
	}

	public final void addVertexList(ArrayList<Vec> a) {
		// The whole vertex list is handed to one PolylinePrimitive under type 800.
		PolylinePrimitive e = (PolylinePrimitive) takeReusable(800);
		if (e != null)
			e.init(a);
		else
			e = PolylinePrimitive.obtain(a);
		commands.addLast(e);
	}
}
