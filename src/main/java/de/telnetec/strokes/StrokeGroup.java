/*
 * One stroke's pixel points in arrival order, each with a timestamp, plus a string-keyed property
 * table such as the preselected elements. Points come from the StrokePt pool and clearPoints hands
 * them back. animate and buildAnimation turn points into PathCollection paths, shifted by an
 * offset and scaled by the canvas view scale.
 */
package de.telnetec.strokes;

import de.telnetec.animations.PathCollection;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewTransform;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Vector;

public final class StrokeGroup {

	private Vector points;
	private ViewPort canvas;

	private StrokeGroup(int initialCapacity, ViewPort canvas) {
		points = new Vector(20);
		this.canvas = canvas;
	}

	public StrokeGroup(ViewPort canvas) {
		this(20, canvas);
	}

	public final void add(StrokePt pt) {
		points.addElement(pt);
	}

	public final StrokePt getPoint(int i) {
		return (StrokePt) points.elementAt(i);
	}

	/**
	 * On an empty group Vector.elementAt throws ArrayIndexOutOfBoundsException here and in
	 * getLast.
	 */
	public final StrokePt getFirst() {
		return getPoint(0);
	}

	public final StrokePt getLast() {
		return getPoint(points.size() - 1);
	}

	/**
	 * An empty group throws NoSuchElementException here and in getEndTime.
	 */
	public final long getStartTime() {
		if (points.isEmpty())
			throw new NoSuchElementException();
		else
			return getPoint(0).getTime();
	}

	public final long getEndTime() {
		if (points.isEmpty())
			throw new NoSuchElementException();
		else
			return getPoint(points.size() - 1).getTime();
	}

	public final int size() {
		return points.size();
	}

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();

		for (int q = 0; q < points.size(); q++) {
			sb.append(getPoint(q));
			sb.append("\n");
		}

		return sb.toString();
	}

	public final Iterator iterator() {
		return points.iterator();
	}

	private Hashtable properties = new Hashtable();

	public final void putProperty(String key, Object val) {
		properties.put(key, val);
	}

	public final Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * End minus start time, e.g. first point at 1000 and last at 1250 give 250; empty groups
	 * throw.
	 */
	public final long getDuration() {
		return getEndTime() - getStartTime();
	}

	public final ViewPort getCanvas() {
		return canvas;
	}

	public final ElementCollection getPreselected() {
		// Stored by StrokeSequence when it creates the group, and only if a preselection was set.
		return (ElementCollection) properties.get("Preselected");
	}

	/**
	 * Points go back to the pool, so any StrokePt still referenced elsewhere may be refilled by a
	 * later obtain.
	 */
	public final void clearPoints() {
		for (Object o : points) {
			StrokePt pt = (StrokePt) o;
			StrokePt.recycle(pt);
		}
		points.clear();
	}

	public final void animate(PathCollection animation, Point2D2 offset) {

		// With no offset, the first point becomes the origin, so the path starts at (0,0); an
		// empty group throws here.
		if (offset == null)
			offset = getPoint(0).toPoint();

		applyTransform(offset, animation, 0, points.size() - 1);
	}

	private void applyTransform(Point2D2 offset, PathCollection animation,
			int a, int b) {
		// Each point is shifted by minus the offset, then multiplied by the view scale: (120,80)
		// with offset (100,50) and scale 2 becomes (40,60).
		double scale = ((ViewTransform) canvas.getViewTransform()).scale;

		for (int i = a; i <= b; i++) {
			StrokePt pixel = (StrokePt) points.elementAt(i);
			Point2D2 pt = pixel.toPoint();

			pt.translate(-offset.x, -offset.y);
			pt.scale(scale);

			animation.addPoint(pt);
		}
	}

	/**
	 * Starts a new path at (0,0) and appends points a to b inclusive; the offset is used as given,
	 * with no fallback to the first point.
	 */
	public final PathCollection buildAnimation(int a, int b, Point2D2 offset) {
		PathCollection pc = new PathCollection();
		pc.startPath();
		pc.addPoint(new Point2D2(0, 0));
		applyTransform(offset, pc, a, b);

		return pc;
	}
}
