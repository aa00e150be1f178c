/*
 * Places a formula's pending children along the current row. Kind 2 children are lowered below the
 * baseline and kind 3 children raised above it, both measured against the last baseline child. The
 * formula's ascent and descent grow to hold every placed box. The cursor then advances past the
 * last baseline child plus the wider shifted part, and the pending list and sub/superscript flags
 * are cleared for the next run.
 */
package de.telnetec.toolkit;

public final class RowLayout implements Wrappable {

	@Override
	public final boolean isSpacer() {
		return false;
	}

	@Override
	public final void layout(Formula f) {
		double subX = 0;
		double supX = 0;
		double stack = -0.0d;

		
		// With both a lowered and a raised part, the lowered one may reach less high (0.4 instead
		// of 0.6 of the base ascent), and the raised one may dip 0.2 of the base ascent below the
		// baseline.
		double xShift = 0.6d;
		if (f.hasSubscript && f.hasSuperscript) {
			xShift = .4d;
			stack = -0.2d;
		}
		
		double nextX = 0;
		// Until a baseline child is seen, the formula's own font metrics stand in as the base
		// height and depth.
		double nextY = f.metricsFor(f.left, f.top).getAscent();
		double nextDeph = f.metricsFor(f.left, f.top).getDescent();

		for (Atom child : f.children) {

			if (child.getKind() == 2) {
				// shifted down, below the baseline
				double yMax = nextY * xShift;
				// Starts just below the base's descent and is pushed further down only if its top
				// would rise more than yMax above the baseline; e.g. base ascent 10, xShift 0.6
				// gives yMax 6, so with depth 3 and child ascent 12 the test 12 - 3 = 9 > 6 sets y
				// = 6.
				double y = nextDeph;
				if (child.getAscent() - y > yMax) {
					y = child.getAscent() - yMax;
				}
				child.setPosition(f.cursorX + nextX, (int) (f.baseY + y));
				f.boxes.add(child);

				subX = child.getWidth();
				f.ascent = Math.max(f.ascent, child.getAscent() - y);
				f.descent = Math.max(f.descent, child.getDescent() + y);

			} else if (child.getKind() == 3) {
				// shifted up, above the baseline
				double yMin = nextY * stack;
				// Raises the part by the base ascent less 0.7 of its own font ascent; if its
				// bottom would then fall more than -yMin below the baseline, y is reduced to keep
				// it there.
				double y = 0.7d * -f.metricsFor(child.left, child.top).getAscent() + nextY;
				if (child.getDescent() - y > yMin) {
					y = child.getDescent() - yMin;
				}
				child.setPosition(f.cursorX + nextX, (int) (f.baseY - y));
				f.boxes.add(child);

				supX = child.getWidth();
				f.ascent = Math.max(f.ascent, child.getAscent() + y);
				f.descent = Math.max(f.descent, child.getDescent() - y);

			} else {
				// placed on the baseline
				child.setPosition(f.cursorX, f.baseY);
				f.boxes.add(child);
				f.ascent = Math.max(f.ascent, child.getAscent());
				f.descent = Math.max(f.descent, child.getDescent());

				// Later lowered and raised parts take their height, depth and x offset from this
				// most recent baseline child.
				nextX = child.getWidth();
				nextDeph = child.getDescent();
				nextY = child.getAscent();
			}
		}
		// The cursor moves past the wider of the two shifted parts so neither overlaps what
		// follows.
		double maxX = Math.max(subX, supX);
		f.cursorX = f.cursorX + nextX + maxX;
		f.children.clear();
		f.hasSubscript = false;
		f.hasSuperscript = false;
	}

	@Override
	public final boolean canSplit() {
		return true;
	}
}
