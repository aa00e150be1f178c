/*
 * Draws a stacked pair of atoms with a horizontal line between them. layoutChildren acts only when
 * exactly two children were gathered: it measures the pair, puts the first above the second,
 * centers both, adds itself and both parts to the formula's boxes and advances the cursor.
 * measure() sizes the item, and draw() paints only the line, leaving the two parts to be drawn as
 * their own boxes.
 */
package de.telnetec.toolkit;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.util.Vector;

public class SeparatorItem extends CompositeItem implements Wrappable {

	private double gap = 0;
	/**
	 * Height of the line above the baseline as a fraction of the font ascent.
	 */
	private double heightRatio = .35d;
	
	public SeparatorItem() {
		text = "";
	}

	public final boolean isStretchable() {
		return true;
	}

	@Override
	public final void measure() {
		// The item is always a space wider than its widest part, which leaves half a gap of margin
		// at each line end.
		gap = metricsFor(left, top).stringWidth(" ") + 1;
		width = gap;
		ascent = metricsFor(left, top).getAscent();
		descent = metricsFor(left, top).getDescent();

		if (firstChild == null || secondChild == null)
			return;

		double hLine = metricsFor(left, top).getAscent();
		metricsFor(left, top).getDescent();
		double lift = 0.3 * hLine;
		// Ascent plus descent equals the two part heights plus the lift; e.g. hLine 10, first
		// height 12, second ascent 8 and descent 3 give descent 11 - 2 = 9 and ascent 12 + 11 + 3
		// - 9 = 17.
		ascent = firstChild.getHeight() + secondChild.getHeight() + lift - (secondChild.getDescent() + secondChild.getAscent() - hLine * 0.2);
		descent = secondChild.getDescent() + secondChild.getAscent() - hLine * 0.2;

		width += Math.max(firstChild.getWidth(), secondChild.getWidth());
	}

	@Override
	public final boolean isSpacer() {
		return true;
	}

	@Override
	protected final void layoutChildren(Formula f, Vector<Atom> children) {
		// With any other count of children nothing is placed and laidOut stays false.
		if (children.size() == 2) {
			firstChild = children.get(0);
			secondChild = children.get(1);
			double hLine = metricsFor(left, top).getAscent();
			setPosition(f.cursorX, 0.0);
			// Measuring must follow the part assignment, since width and ascent depend on both
			// parts.
			measure();
			// The lower part sits below the baseline by its ascent less 0.2 of the font ascent,
			// and the upper part is then stacked above it.
			secondChild.setPosition(f.cursorX, 0.0 + (secondChild.getAscent() - hLine * 0.2));
			firstChild.setPosition(f.cursorX, secondChild.offsetY - (secondChild.getAscent() + firstChild.getDescent() + hLine * 0.2));
			// center both parts horizontally
			firstChild.offsetX = firstChild.offsetX + (width - firstChild.getWidth()) / 2.0;
			// E.g. width 30 and part width 20 shift the part right by 5.
			secondChild.offsetX = secondChild.offsetX + (width - secondChild.getWidth()) / 2.0;
			f.boxes.add(this);
			f.boxes.add(firstChild);
			f.boxes.add(secondChild);
			f.cursorX += width;
			f.ascent = Math.max(f.ascent, ascent);
			f.descent = Math.max(f.descent, descent);
			f.children.clear();
			// Marks the item as laid out, which canSplit then reports.
			laidOut = true;
			return;
		}
	}

	@Override
	public final void draw(double x, double y, Graphics2D g, Atom parent) {
		// Drawing uses this item's own font; both the font and the stroke are restored afterwards
		// so later boxes are unaffected.
		double ha = metricsFor(left, top).getAscent();
		Font tmpFont = g.getFont();

		g.setFont(fontFor(left, top));

		// horizontal line between the two parts
		GeneralPath path = new GeneralPath();
		// The line starts half a gap inside the left edge and ends half a gap inside the right
		// edge, at 0.35 of the ascent above the baseline; with an ascent of 20 it lies 7 units up
		// and is 1.4 thick.
		float xx = (float) (x + offsetX) - 1;
		float yy = (float) (y + offsetY);
		float x1 = xx + (float) (0.5 * gap);
		float y1 = (float) (yy - ha * heightRatio);
		float x2 = xx + (float) (width - 0.5 * gap);
		float y2 = y1;
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		Stroke oldStroke = g.getStroke();

		BasicStroke strk = new BasicStroke((float) (ha * 0.07), BasicStroke.CAP_SQUARE, BasicStroke.JOIN_ROUND);
		g.setStroke(strk);
		g.draw(path);
		g.setStroke(oldStroke);

		g.setFont(tmpFont);
	}

}
