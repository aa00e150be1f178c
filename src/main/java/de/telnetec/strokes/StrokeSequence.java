/*
 * Ordered StrokeGroups for one gesture, plus Distiller listeners told about each new group and
 * accepted point. addPoint appends to the last group and creates a group only when none exists,
 * copying the preselection into it. The origin set here is passed to every group when building an
 * animation. clear recycles all points into the StrokePt pool but keeps the listeners.
 */
package de.telnetec.strokes;

import de.telnetec.animations.PathCollection;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.ViewPort;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class StrokeSequence {

	private static final Logger LOG = Logger
			.getLogger("de.telnetec.strokes.StrokeSequence");

	private Vector groups;
	/**
	 * Distillers; each gets attach for a new group and addPoint for every accepted point.
	 */
	private Vector listeners = new Vector(10);
	private ViewPort canvas;
	private ElementCollection preselected;
	private Point2D2 origin;

	public StrokeSequence(ViewPort canvas) {
		this.canvas = canvas;
		groups = new Vector(5);
	}

	private StrokeGroup getGroup(int i) {
		return (StrokeGroup) groups.elementAt(i);
	}

	/**
	 * Flat index across groups: with sizes 3 and 5, index 4 maps to the second group's point 1. An
	 * index at or beyond the total throws NoSuchElementException.
	 */
	public final StrokePt getPointAt(int index) {
		int pos = 0;
		for (int i = 0; i < groups.size(); i++) {
			StrokeGroup g = getGroup(i);
			if (pos + g.size() > index) {
				return g.getPoint(index - pos);
			} else {
				pos += g.size();
			}
		}

		throw new NoSuchElementException();
	}

	public final int groupCount() {
		return groups.size();
	}

	public final void addPoint(StrokePt pt) {
		StrokeGroup last;

		if (groups.isEmpty()) {
			last = new StrokeGroup(canvas);
			// The preselection must be set before the first point to reach the group, as
			// StrokeHandler does.
			if (preselected != null) {
				last.putProperty("Preselected", preselected);
			}
			groups.addElement(last);

			for (int i = 0; i < listeners.size(); i++) {
				((Distiller) listeners.elementAt(i)).attach(last);
			}
		}

		last = (StrokeGroup) groups.lastElement();

		// A point on the same pixel as the previous one is dropped and listeners are not told,
		// whatever its timestamp.
		if (last.size() > 0 && last.getLast().distance(pt) == 0) {
			LOG.debug("duplicate pt, ignoring.");
			return;
		}

		last.add(pt);

		for (int i = 0; i < listeners.size(); i++) {
			((Distiller) listeners.elementAt(i)).addPoint(pt);
		}
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();

		for (int q = 0; q < groups.size(); q++) {
			sb.append(getGroup(q));
			sb.append("\n");
		}

		return sb.toString();
	}

	public final Iterator groupIterator() {
		return groups.iterator();
	}

	public final void removeListener(Distiller ael) {
		listeners.removeElement(ael);
	}

	public final void addListener(Distiller ael) {
		listeners.addElement(ael);
	}

	public final StrokeGroup getLastGroup() {
		// Throws ArrayIndexOutOfBoundsException when there are no groups.
		return getGroup(groups.size() - 1);
	}

	public final void clear() {
		for (Object o : groups) {
			StrokeGroup g = (StrokeGroup) o;
			g.clearPoints();
		}
		groups.clear();
	}

	public final void setPreselected(ElementCollection s) {
		this.preselected = s;
	}

	public final PathCollection toAnimation() {
		PathCollection animation = new PathCollection();

		// Each group becomes a path starting at (0,0), with points relative to the origin, or to
		// the group's first point when no origin is set.
		for (int i = 0; i < groups.size(); i++) {
			StrokeGroup g = (StrokeGroup) groups.elementAt(i);
			animation.startPath();
			animation.addPoint(new Point2D2(0, 0));
			g.animate(animation, origin);
		}
		return animation;
	}

	public final void setOrigin(Point2D2 origin) {
		this.origin = origin;
	}
}
