/*
 * Draws a list as a table of text cells at an anchor position, reusing DrawText's anchor, offsets,
 * alignment and text options. A flat list becomes one column of cells, or one row when flip is
 * set. When any entry is itself a list, each entry becomes a row of cells, or a column when
 * flipped. applyProperties adds cell size, depth, flip, border and background options to
 * DrawText's. drawGrid paints the background and lines before the text, and finish restores saved
 * graphics at the end.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

@CindyScriptFunction(names = "drawtable", arity = 2)
public class DrawTable extends DrawText {
	public DrawTable(final CindyScriptCompiler compiler) {
		super(compiler);
	}

	private boolean heightSet = false;
	private boolean boldText = false;
	private boolean italicText = false;
	private String fontFamily = "SansSerif";

	@Override
	public final MathValue execute() {
		if (args[0].isMissing())
			return Placeholder.INSTANCE;

		if (args[1].isMissing())
			return Placeholder.INSTANCE;

		MathValue pos = evaluateArg(args[0]);
		ValueList list = args[1].execute().toList();
		// Reset to 1 on each call; the scan below raises it to 2 when any entry is a list, and a
		// depth option read later in applyProperties overrides both.
		depth = 1;

		if (list == null) {
			return Placeholder.INSTANCE;
		}

		for (int i = 0; i < list.size(); ++i) {
			if (list.get(i).getType() == LIST)
				depth = 2;
		}

		if (pos.getType() == LIST) {

			ValueList positionList = (ValueList) pos;

			Vec vec;
			Vec2 vec2;

			applyProperties();
			// Without a height option, the cell height follows the current text size: text size 20
			// gives (int)(20 * 1.6) = 32.
			if (!heightSet) {
				cellHeight = (int) (compiler.getDrawBuffer().getTextSize() * 1.6);
			}
			int dx = 0;
			// The vertical inset and the side margin are both 30 percent of the cell height; a
			// height of 32 gives (int)9.6 = 9 for each.
			int dy = (int) (cellHeight * 0.3);
			int rightBorder = (int) (cellHeight * 0.3);
			// The alignment values 0, 1 and 2 come from DrawText's align option; with width 100
			// and a margin of 9, dx is 9, 50 or 91.
			if (alignment == 0) {
				dx = dx + rightBorder;
			} else if (alignment == 1) {
				dx = cellWidth / 2;
			} else if (alignment == 2) {
				dx = cellWidth - rightBorder;
			}
			int rows = 1;

			switch (depth) {
			case 1:
				if (positionList.isVec2()) {
					vec2 = positionList.toVec2();
					// The y parts are negated, as in the other draw functions, and a 2-vector gets
					// z = 1.
					origin.setComponents(vec2.re1, vec2.im1, -vec2.re2, -vec2.im2, 1, 0);
				} else if (positionList.isVec3()) {
					vec = positionList.toVec();
					origin.setComponents(vec.realX, vec.imagX, -vec.realY, -vec.imagY, vec.realZ, vec.imagZ);
				} else {
					return Placeholder.INSTANCE;
				}
				int wide = list.size();
				if (showBorder) {
					drawGrid(wide, 1);
				}
				for (int i = 0; i < list.size(); i++) {
					MathValue row = list.get(i);
					compiler.getDrawBuffer().setOrigin(origin);
					// Cells are drawn plain in fontFamily. The bold, italics and family options
					// do not reach these calls.
					if (flipped) {
						// When flipped, entry i moves right by i cell widths; otherwise x stays
						// fixed and y is offset by (wide - 1 - i) cell heights, so three entries
						// sit at 2, 1 and 0 heights.
						compiler.getDrawBuffer().drawNobleString(row.toDisplayString(compiler.getDocument().observers), i * cellWidth + dx + xOffset, -(-yOffset - dy), alignment, false, false, fontFamily);
					} else {
						compiler.getDrawBuffer().drawNobleString(row.toDisplayString(compiler.getDocument().observers), dx + xOffset, -(-(wide - 1 - i) * cellHeight - yOffset - dy), alignment, false, false, fontFamily);						
					}
				}
				break;
			case 2:
				if (positionList.isVec2()) {
					vec2 = positionList.toVec2();
					origin.setComponents(vec2.re1, vec2.im1, -vec2.re2, -vec2.im2, 1, 0);
				} else if (positionList.isVec3()) {
					vec = positionList.toVec();
					origin.setComponents(vec.realX, vec.imagX, -vec.realY, -vec.imagY, vec.realZ, vec.imagZ);
				} else {
					return Placeholder.INSTANCE;
				}
				wide = list.size();
				// rows is the length of the longest inner list: [[1, 2], [3, 4, 5]] gives rows 3
				// and wide 2. Entries whose toList is null are skipped.
				for (MathValue entry : list) {
					if (entry.toList() != null) {
						rows = Math.max(rows, entry.toList().size());
					}
				}
				if (showBorder) {
					drawGrid(wide, rows);
				}
				for (int i = 0; i < list.size(); i++) {
					ValueList rowList = list.get(i).toList();
					// A null rowList ends the inner loop at once, so that entry draws no cells but
					// still keeps its place in the layout.
					for (int j = 0; rowList != null && j < rowList.size(); j++) {
						MathValue entry = rowList.get(j);
						compiler.getDrawBuffer().setOrigin(origin);
						if (flipped) {
						compiler.getDrawBuffer().drawNobleString(entry.toDisplayString(compiler.getDocument().observers), i * cellWidth + dx + xOffset, -(-yOffset - ((rows - j - 1) * cellHeight)  - dy), alignment, false, false, fontFamily);
						} else {
							// Unflipped, entry i is a row offset by (wide - i - 1) heights and j
							// is its column; flipped, entry i is a column and j sits (rows - j -
							// 1) heights in.
							compiler.getDrawBuffer().drawNobleString(entry.toDisplayString(compiler.getDocument().observers), j * cellWidth + dx + xOffset, -(-yOffset - ((wide - i - 1) * cellHeight) - dy), alignment, false, false, fontFamily);
						}
					}
				}
				break;
			}
			finish();

			return Placeholder.INSTANCE;
		}

		reportTypeMismatch();
		return Placeholder.INSTANCE;
	}

	/**
	 * Draws rows + 1 horizontal and wide + 1 vertical lines, with the counts swapped when flipped.
	 * The outer gsave and grestore keep the line size change from reaching the text drawn
	 * afterwards.
	 */
	private void drawGrid(int rows, int wide) {
		compiler.getDrawBuffer().gsave();
		if (flipped){
			int dummy = wide;
			wide = rows;
			rows = dummy;
		}
		compiler.getDrawBuffer().setOrigin(origin);

		// draw background
		if (showBack) {
			// The nested save keeps the background alpha and fill color from affecting the grid
			// lines drawn after it.
			compiler.getDrawBuffer().gsave();
			compiler.getDrawBuffer().setAlpha(backAlpha);
			compiler.getDrawBuffer().setPolyColor(backColor);
			compiler.getDrawBuffer().setOrigin(origin);
			compiler.getDrawBuffer().fillAbsRect(0, 0, wide * cellWidth, rows * cellHeight);
			compiler.getDrawBuffer().grestore();
		}

		for (int i = 0; i <= rows; i++) {
			compiler.getDrawBuffer().drawAbsSegment(0, i * cellHeight, wide * cellWidth, i * cellHeight);
		}

		for (int i = 0; i <= wide; i++) {
			compiler.getDrawBuffer().drawAbsSegment(i * cellWidth, 0, i * cellWidth, rows * cellHeight);
		}

		// The four outer edges are drawn again over the interior lines, one line size thicker; the
		// outer grestore resets the line size.
		compiler.getDrawBuffer().setLineSize(compiler.getDrawBuffer().getLineSize() + 1);

		compiler.getDrawBuffer().drawAbsSegment(0, rows * cellHeight, wide * cellWidth, rows * cellHeight);
		compiler.getDrawBuffer().drawAbsSegment(0, 0, wide * cellWidth, 0);
		compiler.getDrawBuffer().drawAbsSegment(wide * cellWidth, 0, wide * cellWidth, rows * cellHeight);
		compiler.getDrawBuffer().drawAbsSegment(0, 0, 0, rows * cellHeight);

		compiler.getDrawBuffer().grestore();
	}

	/**
	 * Cell width and height are shared by the grid and the text positions. cellWidth keeps the
	 * last width given across calls, and cellHeight keeps the last value applied, whether from an
	 * option or from text size.
	 */
	private int cellWidth = 100;
	private int cellHeight = 20;
	private int depth = 1;
	/**
	 * flipped and showBorder also keep their last value across calls, because applyProperties only
	 * sets them when the option is present.
	 */
	private boolean flipped = false;
	private boolean showBorder = true;

	@Override
	final void applyProperties() {
		// Both flags are reset before options are read, so a background or a fixed height applies
		// only when requested in this call; DrawText's options are applied first.
		showBack = false;
		heightSet = false;
		super.applyProperties();
		for (int i = 0; i < getNamedArgs().size(); ++i) {
			NamedArgument na = getNamedArgs().get(i);
			String name = na.argName;

			MathValue v = na.args[0].execute();

			if (name.equals("depth") && v.getType() == COMPLEX) {
				// The value is truncated and clamped to 1..2, so 0 or a negative gives 1 and 3.5
				// gives 2.
				depth = (int) ((Complex) v).re;
				if (depth <= 0) {
					depth = 1;
				}
				if (depth > 2) {
					depth = 2;
				}
			}
			if (name.equals("width") && v.getType() == COMPLEX) {
				cellWidth = (int) ((Complex) v).re;
			}
			if (name.equals("height") && v.getType() == COMPLEX) {
				cellHeight = (int) ((Complex) v).re;
				heightSet = true;
			}
			if (name.equals("flip") && v.getType() == BOOL) {
				flipped = ((Bool) v).value;
			}
			if (name.equals("border") && v.getType() == BOOL) {
				showBorder = ((Bool) v).value;
			}
			if (name.equals("back") && v.getType() == BOOL) {
				showBack = ((Bool) v).value;
			}

			// A color list or a backalpha turns the background on. Options apply in order, so a
			// later back=false in the same call turns it off again.
			if (name.equals("back") && v.getType() == LIST) {
				backColor.setFromValueList((ValueList) v);
				showBack = true;
			}
			if (name.equals("backalpha") && v.getType() == COMPLEX) {
				backAlpha = ((Complex) v).re;
				showBack = true;
			}
		}
	}

	/**
	 * The background defaults to color (1, 1, 1) at alpha 0.5; both keep the last values given
	 * across calls.
	 */
	private Vec backColor = new Vec(1.0, 1.0, 1.0);
	private double backAlpha = 0.5;
	/**
	 * Although this starts as true, applyProperties clears it before each use, so it ends true
	 * only when back or backalpha is given.
	 */
	private boolean showBack = true;
}
