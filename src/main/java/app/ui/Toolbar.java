/*
 * Flow-layout panel of toolkit components that a double click folds to a 7-pixel strip and unfolds
 * again. The starting state comes from Preferences. A popup trigger opens a menu of the given
 * actions, built once and shown on the event thread. getHeightForWidth predicts the wrapped height
 * from preferred sizes, including components hidden while collapsed.
 */
package app.ui;

import de.telnetec.actions.CindyAction;
import de.telnetec.controls.Messages;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.HeightForWidthComponent;
import de.telnetec.toolkit.ResourceImages;
import de.telnetec.toolkit.ToolkitComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public final class Toolbar extends JPanel implements HeightForWidthComponent, MouseListener {
	static final Logger log = Logger.getLogger("cinderella.toolkit.toolbar");

	private boolean collapsed;
	private boolean collapsible = true;
	private Dimension preferredSize;
	private String name;
	PopupMenu popup;
	private CindyAction[] actions;

	/**
	 * Holds the removed children while collapsed, and is null otherwise; computeWrappedHeight
	 * measures these in place of the empty panel.
	 */
	private Component[] hiddenComponents;

	public Toolbar(String name, CindyAction[] pupNames) {
		this.actions = pupNames;
		setLayout(new FlowLayout(Messages.rightToLeft ? FlowLayout.RIGHT : FlowLayout.LEFT, 2, 2));
		applyComponentOrientation(ComponentOrientation.getOrientation(Messages
				.getLocale()));
		setBackground(Color.lightGray);

		addMouseListener(this);
		this.name = name;
		// Reads the name plus ".collapsed", defaulting to expanded.
		setCollapsed(Preferences.getBoolean(name.concat(".collapsed"), false));

	}

	public final void addSpacer() {
		addComponent(new Spacer());
	}

	public final boolean isCollapsed() {
		return collapsed;
	}

	public final void addComponent(ToolkitComponent b) {
		if (b != null)
			super.add((Component) b);
	}

	public final void mousePressed(MouseEvent me) {
		if (me.isPopupTrigger())
			showPopup(me);
	}

	/**
	 * The menu is built the first time it is needed and reused, so actions passed in later would
	 * not show.
	 */
	private void showPopup(MouseEvent me) {
		if (popup == null) {
			popup = new PopupMenu();
			for (final CindyAction s : actions) {
				MenuItem item = new MenuItem(Messages.getString(s.getClassName()));
				item.addActionListener(new MenuItemAction(this, s));
				popup.add(item);
			}
		}
		// Reads the first action, so an empty action array fails here.
		log.debug("ID = " + name + "; pup=" + actions[0].getClassName());
		// Each time, the popup is attached to the main frame before the event thread shows it.
		ResourceImages.getMainFrame().add(popup);
		de.telnetec.toolkit.GuiUtils.runOnEventThread(new PopupShower2(this, me));
	}

	public final void mouseReleased(MouseEvent me) {
		if (me.isPopupTrigger())
			showPopup(me);
	}

	public final void mouseEntered(MouseEvent me) {
	}

	public final void mouseExited(MouseEvent me) {
	}

	public final void mouseClicked(MouseEvent me) {
		// Only double clicks toggle, and setting collapsible to false would disable that.
		if ((me.getClickCount() == 2) && collapsible) {
			setCollapsed(!collapsed);
		}
	}

	public final String getToolbarName() {
		return name;
	}

	/**
	 * Calls that do not change the state return at once, so repeated calls do not hide or restore
	 * components twice.
	 */
	public final synchronized void setCollapsed(boolean it) {
		if (collapsed != it) {
			collapsed = it;
			if (collapsed) {
				// Saves the current children before removing them so the same components and order
				// come back on expand.
				hiddenComponents = getComponents();
				this.removeAll();
			} else {
				for (final Component component : hiddenComponents)
					add(component);
				hiddenComponents = null;
			}
			invalidate();
			Component comp = this;
			// Walks up to the enclosing Frame and packs it so the window resizes to the new
			// toolbar height.
			while (comp != null && !(comp instanceof Frame)) {
				comp = comp.getParent();
			}
			if (comp != null)
				((Frame)comp).pack();
		}

	}

	public final int getHeightForWidth(int w) {
		int res = computeWrappedHeight(w);
		// A collapsed bar reports 7 pixels whatever the wrapped height is.
		if (collapsed)
			res = 7;
		if (Preferences.macOs)
			res = (res + 3) / 4 * 4;
		return res;
	}

	/**
	 * Repeats FlowLayout's wrapping from preferred sizes: a component that would pass the width
	 * starts a new row, and each row is as tall as its tallest item.
	 */
	private synchronized int computeWrappedHeight(int width) {
		int y = 0;
		int rowh = 0;
		int vgap = ((FlowLayout) getLayout()).getVgap();
		int hgap = ((FlowLayout) getLayout()).getHgap();
		Insets insets = getInsets();
		// Starts with both side insets and one gap; with the fixed insets of 3 and a gap of 2 this
		// is 8.
		int x = insets.left + insets.right + hgap;
		Component[] comps = hiddenComponents == null ? getComponents() : hiddenComponents;
		for (Component comp : comps) {
			Dimension d = comp.getPreferredSize();
			if (x + d.width > width) {
				x = insets.left + insets.right + hgap;
				y += rowh + vgap;
				rowh = 0;
			}
			x += d.width + hgap;
			rowh = Math.max(rowh, d.height);
		}
		if (comps.length != 0) {
			// Adds the last row plus top and bottom insets and two gaps; no components give height
			// 0.
			y += rowh + insets.top + insets.bottom + 2 * vgap;
		}
		return y;
	}

	/**
	 * Fixed 3-pixel insets, which computeWrappedHeight also uses.
	 */
	public final Insets getInsets() {
		return new Insets(3, 3, 3, 3);
	}

	public final void setPreferredSize(Dimension prefsize) {
		this.preferredSize = prefsize;
	}

	/**
	 * Returns the value last passed to setPreferredSize, which is null before any call.
	 */
	public final Dimension getPreferredSize() {
		return preferredSize;
	}
}
