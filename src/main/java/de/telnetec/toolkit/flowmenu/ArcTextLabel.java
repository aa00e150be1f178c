package de.telnetec.toolkit.flowmenu;

import de.telnetec.ports.ViewPort;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

/**
 * An instance of this class paints a MenuItem2's label letter by letter
 * along the arc of its menu slice.
 */
final class ArcTextLabel implements MenuItemRenderer {

	private MenuItem2 item;
	private LabelStyle style;

	ArcTextLabel(LabelStyle ls, MenuItem2 item) {
		this.style = ls;
		this.item = item;
	}

	/**
	 * RadialMenu asks for a size only when isSelectable is true, which it never is here.
	 */
	@Override
	public final Dimension preferredSize() {
		return null;
	}

	@Override
	public final void paintItem(ViewPort vp, Graphics g, int corner_x, int corner_y) {
	}

	@Override
	public final boolean isSelectable() {
		return false;
	}

	@Override
	public final void paintHighlight(Graphics g, double theta,
			int distance, double sliceAngle, int centerX, int centerY) {
		// Divide the slice into equal angular segments and place
		// one letter of the label in each segment.

		double letterAngle = 0.9*sliceAngle / item.getLabel().length();
		// This uses integer division. With 5 letters the start moves back 2 steps, so the third
		// letter sits on theta. With 4 letters the text is centered half a step before theta.
		theta -= (item.getLabel().length()/2)*letterAngle;

		for(int i=0; i < item.getLabel().length(); i++) {
			String character = "" + item.getLabel().charAt(i);
			if( style.uppercase ) character = character.toUpperCase();
			Point offset = MenuController.centeredPoint(
					g.getFontMetrics().stringWidth(character),
					g.getFontMetrics().getAscent(),
					theta);
			Point p = MenuController.polarPoint(theta, 64);
			g.drawString(character, p.x - offset.x + centerX,
					centerY - (p.y - offset.y));

			theta += letterAngle;
		}

	}
}
