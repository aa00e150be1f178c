package de.telnetec.toolkit.flowmenu;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.ports.ViewPort;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A radial menu laid out around a center point. The first item is the
 * center label, the remaining items are placed in equal slices around it.
 */
final class RadialMenu {

	private MenuItem2 [] items;

	private Vector listeners = new Vector(3);
	/** Index of the selected item, 0 for the center and -1 outside the menu */
	private int selected;
	/** The number of elements in this menu */
	private int sliceCount;
	/** The angle of each slice in this menu */
	private double sliceAngle;
	/** The starting angle for the first slice */
	private double startAngle;

	/** The center coordinates of this menu's layout */
	private int centerX, centerY;

	

	public RadialMenu(MenuItem2 [] items) {
		setItems(items);
	}


	private static final Color shadowColor = new Color(0, 0, 0, 150),
			outlineColor = new Color(0, 0, 0, 130),
			ringColor = new Color(170, 170, 170, 170),
			lightColor = Color.white,
			selectedColor = Color.red;

	/** Draw the radial menu around the (x,y) screen position */
	public final void drawMenu(ViewPort vp, Graphics g, int x, int y) {
		double theta;

		// draw the shadow
		g.setColor(shadowColor);
		g.fillOval(x - 120, y - 120, 240, 240);

		// draw the black outline
		g.setColor(outlineColor);
		g.drawOval(x - 120, y - 120, 240, 240);

		// draw the center label
		g.setColor(Color.black);
		g.setFont(AlgorithmUtil.flowMenuFont);
		FontMetrics fm = AlgorithmUtil.flowMenuMetrics;
		String title = items[0].getLabel();
		// The title is centered on the point given to setCenter, not on x/y.
		g.drawString(title, centerX - fm.stringWidth(title) / 2,
				centerY + fm.getAscent() / 2);

		// draw the center menu hole plus a minimum-size ring
		g.setColor(ringColor);
		g.drawOval(x - 40, y - 40, 80, 80);

		// draw the dividers
		theta = startAngle;
		for (int i=0; i < sliceCount; i++) {
			Point p = MenuController.polarPoint(theta, 40),
				q = MenuController.polarPoint(theta, 80);
			// The polar y is subtracted because screen y grows downward. Dividers run from the
			// hole ring at 40 out to 80.
			g.drawLine(p.x + x, y - p.y, q.x + x, y - q.y);
			theta += sliceAngle;
		}

		// Draw the labels, starting with the first item, at 90 degrees.
		theta = Math.PI/2;
		for(int i=0; i < sliceCount; i++) {
			// selected counts the center as 0, so slice i matches selected i+1.
			g.setColor( (i == (selected-1)) ? selectedColor : lightColor );
			MenuItem2 mi = items[i+1];
			Point p = MenuController.polarPoint(theta, 48);

			MenuItemRenderer mir;
			if( (mir = mi.renderer) == null ) {
				// Easy case:
				// a vanilla menu item.
				String itemLabel = mi.getLabel();
				FontMetrics gfm = g.getFontMetrics();
				Point offset = MenuController.centeredPoint(
						gfm.stringWidth(itemLabel),
						gfm.getAscent(), theta);
				g.drawString(itemLabel, p.x + centerX - offset.x,
						centerY - (p.y - offset.y));
			} else {
				// Use the menu item's renderer.
				if( mir.isSelectable() ) {
					Dimension size = mir.preferredSize();
					Point offset = MenuController.centeredPoint(
							size.width, size.height, theta);
					mir.paintItem(vp, g, p.x + centerX - offset.x,
							centerY - (p.y - offset.y));
				} else {
					mir.paintHighlight(g, theta, 64, sliceAngle,
							centerX, centerY);
				}
			}

			theta += sliceAngle;
		}

		// Restore the label font for later drawing.
		g.setFont(AlgorithmUtil.labelFont);
	}


	public final void setItems(MenuItem2 [] items) {
		this.items = items;

		// the center item isn't added to sliceCount
		this.sliceCount = items.length - 1;
		// With a single item sliceCount is 0 and sliceAngle becomes infinite, so at least two
		// items are expected.
		this.sliceAngle = 2.0*Math.PI / sliceCount;
		// Equals pi/2 - sliceAngle/2, so the first slice is centered straight up, where the labels
		// start. With 4 slices, startAngle is pi/4 and slice 1 spans pi/4 to 3pi/4.
		this.startAngle = (sliceCount - 2) * Math.PI / (2.0 * sliceCount);
		// Reset to the center because the old index may not exist in the new item set.
		this.selected = 0;
	}


	public final void addListener(MenuListener ml) {
		listeners.addElement(ml);
	}


	final void setCenter(int x, int y) {
		centerX = x;
		centerY = y;
	}


	public final void updateSelection(final MouseEvent e) {
		int selection, deltaX, deltaY, radius;
		double theta, thetaDelta;

		// find the (x,y) with the origin at the center of the menu
		deltaX = e.getX() - centerX;
		// Screen y grows downward, and flipping it makes angles count counterclockwise from the
		// positive x axis.
		deltaY = centerY - e.getY();

		// find the distance from the center to the selection
		radius = (int) Math.sqrt( deltaX*deltaX + deltaY*deltaY );

		// find the angle from the center (0 <= theta < 2pi)
		// (x,y) --> (r,theta)
		thetaDelta = startAngle;
		if(deltaX > 0)
			theta = Math.atan((double) deltaY / deltaX);
		else if(deltaX < 0)
			theta = Math.PI - Math.atan((double) deltaY / -deltaX);
		else if(deltaY > 0) theta = Math.PI / 2.0;
		else theta = (Math.PI * 3) / 2.0;

		// Measure from the first divider so that theta / sliceAngle gives the slice index. With 4
		// slices, a point straight up gives (pi/2 - pi/4) / (pi/2) = 0.5, which is item 1.
		theta -= thetaDelta;
		if(theta < 0)
			theta += 2 * Math.PI;

		selection = selected;
		// Entering and leaving use different radii so the selection doesn't flicker on a boundary.
		// Leaving the hole needs more than 43 and returning needs less than 37. The outer edge is
		// 135 going out and 129 coming back in.
		if(selected == 0) {
			// in the hole
			if(radius > 43) selection =
					(int) (theta / sliceAngle) + 1;
		} else if(selected == -1) {
			// outside the menu
			if(radius < (135 - 6)) selection =
					(int) (theta / sliceAngle) + 1;
		} else {
			if(radius < 37) selection = 0;
			else if(radius > 135) selection = -1;
			else selection = (int) (theta / sliceAngle) + 1;
		}

		// Listeners get (new, old) only on a real change, and before selected is updated.
		if(selection != selected) {
			// send the notification;
			Enumeration listenerEnum = listeners.elements();
			MenuListener listener;
			while( listenerEnum.hasMoreElements() ) {
				(listener = (MenuListener) listenerEnum.nextElement())
					.select(selection, selected);
			}
		}
		selected = selection;
	}

}
