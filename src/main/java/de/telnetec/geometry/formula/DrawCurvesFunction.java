/*
 * Plots up to ten scrolling curves, one per row, each fed by the real part of a complex value.
 * beginCells advances one write index, idx, shared by all rows. drawCell stores the row's current
 * value at that index, chooses a vertical range for the row and draws segments across the width
 * from the oldest sample to the newest. When the document generation changes, a row's history is
 * refilled with its current value. readSettings rebuilds widths, colours, labels and range modes
 * from named arguments. prepareCells gives each row a default hue colour.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Vec;
import de.telnetec.math.Vec2;

import java.awt.Color;

@CindyScriptFunction(names = "drawcurves", arity = 2)
public class DrawCurvesFunction extends GridPaper {

	/**
	 * Length of the history ring; starts at 500, but drawCell overwrites it with the plot width,
	 * so the ring wraps at that width.
	 */
	private int SAMPLES = 500;
	/**
	 * One history row per curve, 505 slots each, enough for a width capped at 500.
	 */
	private double[][] elements = new double[10][SAMPLES + 5];

	/**
	 * Per-row upper bound: the remembered peak in peek mode, or the configured maximum in fixed
	 * mode.
	 */
	private double[] mx1 = new double[10];
	/**
	 * Per-row lower bound, used in the same way as mx1.
	 */
	private double[] mx0 = new double[10];

	/**
	 * Default hue colours filled by prepareCells and used when cols has no entry for a row.
	 */
	private Vec[] cols2 = new Vec[10];
	/**
	 * Colours from the "colors" option; null means the row falls back to cols2.
	 */
	private Vec[] cols = new Vec[10];
	/**
	 * Range mode per row, as set by readSettings: 0 is "auto", 1 is "peek", 2 is a fixed [min,
	 * max] pair.
	 */
	private int[] ranges = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Row labels; an empty string means no label is drawn.
	 */
	private String[] texts = { "", "", "", "", "", "", "", "", "", "" };
	private boolean showRanges = false;

	private int idx = 0;
	/**
	 * The drawCell parameter of the same name shadows this field.
	 */
	private int count = 0;

	public DrawCurvesFunction(CindyScriptCompiler compiler) {
		super(compiler);

		for (int i = 0; i < this.cols2.length; i++)
			this.cols2[i] = new Vec(0, 0, 0);
	}

	/**
	 * Document generation each row's history was last seeded for; -1 forces a seed on the first
	 * draw.
	 */
	private int[] epochs = { -1, -1, -1, -1, -1, -1, -1, -1, -1, -1 };

	@Override
	protected final void prepareCells(int rows) {
		for (int row = 0; row < rows; row++) {
			Vec r = this.cols2[row];
			// Hue is spread evenly by row, so with four rows the hues are 0, 0.25, 0.5 and 0.75.
			double cf = (double) row / rows;

			int b = 0;
			float huef = (float) cf;
			float saturationf = 1.0F;
			float brightf = 1.0F;
			// The hue is wrapped into [0, 1) and then clamped. Saturation and brightness are both
			// 1, so their clamps leave them unchanged.
			huef = Math.min(Math.max(huef - (float) Math.floor(huef), 0.0F),
					1.0F);
			saturationf = Math.min(Math.max(saturationf, 0.0F), 1.0F);
			brightf = Math.min(Math.max(brightf, 0.0F), 1.0F);
			b = Color.HSBtoRGB(huef, saturationf, brightf);
			int red = (b >> 16 & 0xFF);
			int green = (b >> 8 & 0xFF);
			int blue = b & 0xFF;
			r.realX = (red / 255.0D);
			r.imagX = 0.0D;
			r.realY = (green / 255.0D);
			r.imagY = 0.0D;
			r.realZ = (blue / 255.0D);
			r.imagZ = 0.0D;
			// Dims the colour to 60 percent; row 0 (hue 0) turns pure red (255, 0, 0) into (0.6,
			// 0, 0).
			r.scale(0.6D);
		}
	}

	private double EPS = 0.001D;

	@Override
	protected final void beginCells() {
		// Advances to the next ring slot, wrapping to 0 at SAMPLES.
		this.idx += 1;
		this.count += 1;
		if (this.idx >= this.SAMPLES)
			this.idx = 0;
	}

	/**
	 * Maps min to 0 and max to 1; for example v = 3, min = 1, max = 5 gives 0.5.
	 */
	private static double normalize(double v, double min, double max) {
		return (v - min) / (max - min);
	}

	private ValueRange m = new ValueRange();

	@Override
	protected final void drawCell(int pos, Complex t, int count) {
		// On a new generation the row's history is filled with the current value, so the curve
		// starts flat. The min/max seeds are replaced only when the range is not fixed, so
		// configured bounds survive.
		if (this.epochs[pos] != this.compiler.getDocument().generation) {
			double value = t.re;
			for (int i = 0; i < 500; i++) {
				this.elements[pos][i] = value;
			}
			if (this.ranges[pos] != 2) {
				this.mx1[pos] = value;
				this.mx0[pos] = value;
			}
			this.epochs[pos] = this.compiler.getDocument().generation;
		}

		// Paired with grestore at the end, so the colour and line size set here do not leak into
		// later drawing.
		this.compiler.getDrawBuffer().gsave();
		this.compiler.getDrawBuffer().setLineColor(
				this.cols[pos] != null ? this.cols[pos] : this.cols2[pos]);

		this.SAMPLES = this.width;
		// The curve uses 90 percent of the cell height, lifted by 5 percent of that span.
		double overallHeight = 0.9D * this.height;
		double topOffset = 0.05D * overallHeight;

		this.elements[pos][this.idx] = t.re;
		this.m.min = 0.0D;
		this.m.max = 0.0D;

		// Auto mode scans the whole ring, current value included. A flat series of 3.0 has a span
		// below 0.002, so it is widened to 2.999..3.001; normalize then has a non-zero denominator
		// and places 3.0 at 0.5.
		switch (this.ranges[pos]) {
		case 0:
			this.m.min = t.re;
			this.m.max = t.re;
			for (int i = 0; i < this.SAMPLES; i++) {
				if (this.m.min > this.elements[pos][i]) {
					this.m.min = this.elements[pos][i];
				}
				if (this.m.max < this.elements[pos][i]) {
					this.m.max = this.elements[pos][i];
				}
			}
			if (this.m.max - this.m.min < 2.0D * this.EPS) {
				this.m.max += this.EPS;
				this.m.min -= this.EPS;
			}
			break;
		// Peek mode starts from the stored extremes and writes the new ones back, so the range
		// only grows until a generation change reseeds it. The EPS widening is applied after the
		// store and is not kept.
		case 1:
			this.m.min = this.mx0[pos];
			this.m.max = this.mx1[pos];
			for (int i = 0; i < this.SAMPLES; i++) {
				if (this.m.min > this.elements[pos][i]) {
					this.m.min = this.elements[pos][i];
				}
				if (this.m.max < this.elements[pos][i]) {
					this.m.max = this.elements[pos][i];
				}
			}
			this.mx0[pos] = this.m.min;
			this.mx1[pos] = this.m.max;
			if (this.m.max - this.m.min < 2.0D * this.EPS) {
				this.m.max += this.EPS;
				this.m.min -= this.EPS;
			}
			break;
		// Fixed bounds are used as given, with no widening.
		case 2:
			this.m.min = this.mx0[pos];
			this.m.max = this.mx1[pos];
		}

		this.compiler.getDrawBuffer().setLineSize(2.0D);
		// Each i draws a segment between ring slots (idx+i-width-1) and (idx+i-width), with
		// SAMPLES added to keep the index non-negative. For width 100 and idx 10, the curve runs
		// from slots 11/12 round to slots 8/9.
		for (int i = 2; i < this.width; i++) {
			double i0 = i - 1;
			// The row base is shifted by (count-pos-1) cell heights, so the last row gets none and
			// row 0 the most; for example count 3 and height 100 gives row 0 a shift of 200 plus
			// topOffset.
			double off0 = -(count - pos - 1) * this.height - topOffset;

			this.compiler.getDrawBuffer().setOrigin(this.origin);

			this.compiler.getDrawBuffer()
					.drawAbsSegment(
							i0 - 1.0D,
							-(off0 - overallHeight
									* normalize(this.elements[pos][(this.idx + i
											- this.width - 1 + this.SAMPLES)
											% this.SAMPLES], this.m.min,
											this.m.max)),
							i0,
							-(off0 - overallHeight
									* normalize(this.elements[pos][(this.idx + i
											- this.width + this.SAMPLES)
											% this.SAMPLES], this.m.min,
											this.m.max)));
		}

		this.compiler.getDrawBuffer().setOrigin(this.origin);

		// The label is placed 3 units in from the left, near the row's base offset.
		if (!this.texts[pos].isEmpty()) {
			this.compiler.getDrawBuffer().drawString(
					this.texts[pos],
					3.0D,
					-(int) (-(count - pos - 1) * this.height - topOffset) + 2,
					0);
		}

		// The current range bounds are printed at x = width-3. The max sits one text height plus
		// margins from the far side of the cell; the min is a cell height lower, plus a text
		// height.
		if (this.showRanges) {
			int textHeight = (int) this.compiler.getDrawBuffer().getTextSize();
			this.compiler.getDrawBuffer().setOrigin(this.origin);
			this.compiler.getDrawBuffer().drawString(
					new Complex(this.m.max).toText(),
					-3 + this.width,
					this.height - textHeight - 2
							- (int) (-(count - pos - 1) * this.height
									- topOffset) - 2, 2);
			this.compiler.getDrawBuffer().drawString(
					new Complex(this.m.min).toText(),
					-3 + this.width,
					this.height - textHeight - 2
							- (int) (-(count - pos - 1) * this.height
									- topOffset) - this.height + textHeight + 2,
					2);
		}

		this.compiler.getDrawBuffer().grestore();
	}

	@Override
	final void readSettings() {
		// Flags, colours and labels reset on every call, so any option not passed this time
		// returns to its default. Range modes and mx0/mx1 are not reset and carry over.
		this.redraw = false;
		this.back = false;
		this.showRanges = false;

		for (int i = 0; i < 10; i++) {
			this.cols[i] = null;
			this.texts[i] = "";
		}

		for (int i = 0; i < getNamedArgs().size(); i++) {
			NamedArgument ne;
			String key = (ne = getNamedArgs().get(i)).argName;
			MathValue s = ne.args[0].execute();

			if ((key.equals("width")) && (s.getType() == COMPLEX)) {
				// The width is truncated and capped at 500 so it stays within the 505-slot history
				// rows.
				this.width = (int) ((Complex) s).re;
				if (this.width > 500)
					this.width = 500;
			}
			if ((key.equals("height")) && (s.getType() == COMPLEX)) {
				this.height = (int) ((Complex) s).re;
			}
			if ((key.equals("border")) && (s.getType() == BOOL)) {
				this.border = ((Bool) s).value;
			}
			if ((key.equals("back")) && (s.getType() == BOOL)) {
				this.back = ((Bool) s).value;
			}
			// A list for "back" sets the background colour and also switches the background on.
			if ((key.equals("back")) && (s.getType() == LIST)) {
				this.backColor.setFromValueList((ValueList) s);
				this.back = true;
			}
			if ((key.equals("backalpha")) && (s.getType() == COMPLEX)) {
				this.backAlpha = ((Complex) s).re;
				this.back = true;
			}

			// A single string sets all ten rows: "auto" gives 0 and "peek" gives 1; any other
			// string leaves the modes unchanged.
			if (((key.equals("range")) || (key.equals("ranges")))
					&& (s.getType() == 13)) {
				String s2;
				if ((s2 = ((StringValue) s).value).equals("auto")) {
					for (int c = 0; c < 10; c++)
						this.ranges[c] = 0;
				}
				if (s2.equals("peek")) {
					for (int c = 0; c < 10; c++)
						this.ranges[c] = 1;
				}
			}

			// List entry c configures row c only; a 2-vector [min, max] fixes that row's bounds.
			// Entries past the tenth are ignored.
			if (((key.equals("range")) || (key.equals("ranges")))
					&& (s.getType() == LIST)) {
				ValueList l = (ValueList) s;
				for (int c = 0; c < Math.min(10, l.size()); c++) {
					MathValue s1;
					if ((s1 = l.get(c)).getType() == 13) {
						String s2;
						if ((s2 = ((StringValue) s1).value).equals("auto"))
							this.ranges[c] = 0;
						if (s2.equals("peek")) {
							this.ranges[c] = 1;
						}
					}
					if ((s1.getType() == LIST) && (((ValueList) s1).isVec2())) {
						Vec2 v = ((ValueList) s1).toVec2();
						this.ranges[c] = 2;
						this.mx1[c] = v.re2;
						this.mx0[c] = v.re1;
					}
				}
			}

			if ((key.equals("colors")) && (s.getType() == LIST)) {
				ValueList l = (ValueList) s;
				for (int c = 0; c < Math.min(10, l.size()); c++) {
					MathValue s1;
					// Entries that are not lists leave the row's colour null, so its hue default
					// is used.
					if ((s1 = l.get(c)).getType() == LIST) {
						this.cols[c] = ((ValueList) s1).toVec();
					}
				}
			}

			if ((key.equals("texts")) && (s.getType() == LIST)) {
				ValueList l = (ValueList) s;
				for (int c = 0; c < Math.min(10, l.size()); c++) {
					MathValue s1;
					if ((s1 = l.get(c)).getType() == 13) {
						this.texts[c] = ((StringValue) s1).value;
					}
				}
			}
			if (((key.equals("showranges")) || (key.equals("showrange")))
					&& (s.getType() == BOOL))
				this.showRanges = ((Bool) s).value;
		}
	}
}
