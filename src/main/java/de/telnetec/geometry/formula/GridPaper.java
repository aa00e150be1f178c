/*
 * Draws a table on the compiler's draw buffer: an optional filled background, then one column with
 * one row for each element of the second argument, placed at the point given by the first
 * argument. execute reads the named settings into fields, sets the origin, and then draws the
 * background, the cells and the border in that order. The three cell hooks are empty here and run
 * between the background and the border. Every path returns Placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

public class GridPaper extends FormulaNode {

	/**
	 * These fields keep their values between calls, and readSettings overwrites only the ones
	 * named in the current call.
	 */
	Vec origin = new Vec(0, 0, 0);
	/**
	 * Column width and row height are in the draw buffer's absolute units, and there is one
	 * column.
	 */
	int width = 200, height = 40;
	private boolean hidden = false;
	boolean border = true;
	Vec backColor = new Vec (1.0, 1.0, 1.0);
	
	Vec gridColor = new Vec(0.8,0,0);
	double backAlpha = 0.5;
	boolean back = true;
	boolean redraw;
	
	/**
	 * Receives the row count and is called after beginCells, just before the cell loop.
	 */
	protected void prepareCells(int l) {
		
	}

	protected void beginCells() {
		
	}

	/**
	 * Called only for list elements that are complex numbers, with the zero-based row index and
	 * the total row count.
	 */
	protected void drawCell(int i, Complex s, int l) {
		
	}

	public GridPaper(CindyScriptCompiler comp) {
		super(comp);
	}

	@Override
	public final MathValue execute() {
		if (args[0].isMissing() || args[1].isMissing()) {
			return Placeholder.INSTANCE;
		}

		MathValue a = evaluateArg(args[0]);

		MathValue b = args[1].execute();

		// If toList returns null, the second argument cannot be read as rows, so nothing is drawn.
		ValueList list = b.toList();
		if (list == null) {
			return Placeholder.INSTANCE;
		}
		
		if (a.getType() == MathValue.LIST) {
			
			
			// The settings are read only when the first argument is a list, so other calls leave
			// the fields untouched.
			readSettings();
			
			if (((ValueList) a).isVec2())
			{
				Vec2 aa = ((ValueList)a).toVec2();
				// The y parts are negated, and a 2-vector gets a third coordinate of 1. For [3, 4]
				// the origin has x 3, y -4 and third coordinate 1.
				origin.setComponents(aa.re1, aa.im1, -aa.re2, -aa.im2, 1, 0);
			}
			else if (((ValueList) a).isVec3())
			{
				Vec aa = ((ValueList)a).toVec();
				origin.setComponents(aa.realX,aa.imagX, -aa.realY, -aa.imagY, aa.realZ, aa.imagZ);
			}
			else
				return Placeholder.INSTANCE;
			
			// This is the row count, so with 3 elements and height 40 the background and the grid
			// run from 0 to 120 vertically.
			int l = list.size();
			
			if (back)
				if (back)
				{
					// Alpha, fill color and origin are set inside gsave and undone by the grestore
					// after the fill.
					compiler.getDrawBuffer().gsave();
					compiler.getDrawBuffer().setAlpha(backAlpha);
					compiler.getDrawBuffer().setPolyColor(backColor);
					compiler.getDrawBuffer().setOrigin(origin);
					compiler.getDrawBuffer().fillAbsRect(0,0, width*1, l*height);
					compiler.getDrawBuffer().grestore();
				}
			

			// The grid color is set outside any gsave/grestore pair, so it stays on the draw
			// buffer after this call.
			compiler.getDrawBuffer().setPolyColor(gridColor);

			beginCells();
			
			prepareCells(list.size());
			
			for (int i = 0; i < list.size(); i++) {
				MathValue s = list.get(i);
				if (s.getType() == MathValue.COMPLEX) {
					drawCell(i, (Complex) s, l);
				}
				
			}
		
			if (border)
			{
				compiler.getDrawBuffer().gsave();
				
				// l + 1 horizontal lines bound l rows, and the loop that follows draws the two
				// vertical edges at x = 0 and x = width.
				for (int i = 0; i <= l; i++)
				{
					compiler.getDrawBuffer().drawAbsSegment(0,(i)*height,1*width,(i)*height);
				}
				
				for (int i = 0; i <= 1; i++)
				{
					compiler.getDrawBuffer().drawAbsSegment((i)*width,0,(i)*width,l*height);
				}


				// The outer frame is drawn over the grid with the line size raised by one, inside
				// the same gsave/grestore pair.
				compiler.getDrawBuffer().setLineSize(compiler.getDrawBuffer().getLineSize()+1);
				compiler.getDrawBuffer().drawAbsSegment(0,l*height,1*width,l*height);
				compiler.getDrawBuffer().drawAbsSegment(0,0,1*width,0);

				compiler.getDrawBuffer().drawAbsSegment(1*width,0,1*width,l*height);
				compiler.getDrawBuffer().drawAbsSegment(0,0,0,l*height);

				compiler.getDrawBuffer().grestore();
			}
			
			
			
			
			
			return Placeholder.INSTANCE;
		} else {
			return Placeholder.INSTANCE;
		}

		 
	}

	/**
	 * width and height are truncated to int, border and back take booleans, a list given for back
	 * sets the background color, and a number given for backalpha sets the opacity. Both of the
	 * last two also turn the background on.
	 */
	void readSettings() {
		redraw = false;

		// back starts as false on each call, so the background is drawn only when a back or
		// backalpha argument turns it on.
		back = false;
		
		// Each named argument is evaluated here, once per call.
		for (int f = 0; f < getNamedArgs().size(); f++) {
			String name = getNamedArgs().get(f).argName;
			MathValue val = getNamedArgs().get(f).args[0]
					.execute();
			
 			if (name.equals("width") && val.getType() == MathValue.COMPLEX) {
				width = (int) ((Complex) val).re;
			}

 			if (name.equals("height") && val.getType() == MathValue.COMPLEX) {
				height = (int) ((Complex) val).re;
			}

 			if (name.equals("border") && val.getType() == MathValue.BOOL) {
				border = ((Bool)val).value;
			}

 			if (name.equals("back") && val.getType() == MathValue.BOOL) {
				back = ((Bool)val).value;
			}

 			if (name.equals("back") && val.getType() == MathValue.LIST) {
				backColor.setFromValueList((ValueList)val);
				back = true;
			}

 			if (name.equals("backalpha") && val.getType() == MathValue.COMPLEX) {
				backAlpha = ((Complex)val).re;
				back = true;
			}
 			
			
		}
		
	}

}
