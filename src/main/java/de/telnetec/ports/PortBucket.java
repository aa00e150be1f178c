/*
 * Keeps element ports in insertion order in a growable array and runs render, rebuild and hit-test
 * passes over them. Ports are held once each, compared by identity, and removal shifts later
 * entries down so the order is kept. Most paint and hit passes skip ports that are inactive,
 * hidden, neverShow or removed, each pass using its own mix of these tests. findTopHit,
 * findTopCursorHit and findTopHitExcluding scan from the last port down, so the latest added wins,
 * while findTopInstance and findTopMatching scan from the first. flushDeferred drains a queue that
 * other code fills, so ports can be removed outside their loops.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ElementFilter;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Vector;

public final class PortBucket {

	/**
	 * Live ports sit at 0..count-1; slots from count upward hold null, because the constructor,
	 * growth, remove and both clears leave them so.
	 */
	private ElementPort[] items;
	private int count = 0;

	public PortBucket() {
		items = new ElementPort[50];
	}
	/**
	 * Only ports whose changedSinceKey reports true are rebuilt; the rest keep their buffers.
	 */
	final public void rebuildChanged() {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (p.changedSinceKey()) {
				p.rebuild();
			}
		}
	}
	/**
	 * Unlike rebuildChanged, this calls onUpdate on every port, whether or not the port was rebuilt.
	 */
	final public void rebuildChangedAndUpdate() {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (p.changedSinceKey())
				p.rebuild();
			p.onUpdate();
		}
	}
	/**
	 * Rebuilds every port unconditionally, then stores its element's trace length through
	 * setBufferKey.
	 */
	final public void relayout() {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			p.rebuild();
			p.setBufferKey(p.element.getTraceLength());
		}
	}
	final public void updateTrails() {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			p.updateTrail();
		}
	}
	final public void paintBack(Graphics2D g) {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (!p.active)
				continue;
			if (!p.isShown())
				continue;
			if (p.element.neverShow)
				continue;
			p.paintDefault(g);
		}
	}
	final public void paintFront(Graphics2D g) {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (!p.isDrawableNow())
				continue;
			if (p.element.neverShow)
				continue;
			if (!p.active)
				continue;
			// Only dashed or text elements get an overlay; a solid non-text element is skipped
			// here even when active and drawable.
			if (!p.element.appearance.dashed && !p.element.isTextElement())
				continue;
			p.paintOverlay(g);
		}
	}
	final public void paintMiddle(Graphics2D g) {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (!p.active)
				continue;
			if (!p.isShown())
				continue;
			if (p.element.neverShow)
				continue;
			p.paintBuffer(g);
		}
	}
	final public void resetAll() {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			p.onActivate();
		}
	}
	final public int size() {
		return count;
	}
	/**
	 * Compares by identity, not equals, so two equal but distinct ports both count.
	 */
	private int indexOf(final ElementPort k) {
		for (int i=0;i<count;i++) {
			if (k==items[i]) return i;
		}
		return -1;
	}
	/**
	 * Counts only ports whose element is not neverShow before k. For [A(neverShow), B, C], C gives
	 * 1: A leaves i at 0, B raises it to 1, then C matches. k itself may be neverShow and still
	 * gets an index; absent k gives -1.
	 */
	final public int visibleIndexOf(final ElementPort k) {
		int i=0;
		for (int j=0;j<count;j++) {
			if (k==items[j]) return i;
			if (!items[j].element.neverShow)
				i++;
		}
		return -1;
	}
	/**
	 * No check against count: indices from count up to the array length return null, larger ones
	 * throw.
	 */
	final public ElementPort get(int i) {
		return items[i];
	}
	/**
	 * A port already held is ignored. When full, the array grows to count+51; adding a 51st port
	 * to 50 gives length 101, copies 50, and stores at index 50.
	 */
	final public void add(ElementPort k) {
		int pos=indexOf(k);
		if (pos==-1) {
			int newCount = count+1;
			if (newCount > items.length) {
				ElementPort[] t = items;
				items = new ElementPort[newCount+50];
				System.arraycopy(t, 0, items, 0, count);
			}
			items[count++]=k;
		}
	}
	/**
	 * Closes the gap to keep order: with count 5 and k at index 1, m1 is 3, so items 2..4 move to
	 * 1..3, count becomes 4 and slot 4 is nulled. Removing the last port copies nothing.
	 */
	final public boolean remove(ElementPort k) {
		int p=indexOf(k);
		if (p>=0) {
			// index removal
			int m1 = count - p-1;
			if (m1>0)
				System.arraycopy(items, p+1,items, p, m1);
			count--; items[count]=null;
			return true;
		}
		return false;
	}
	Vector deferred = new Vector();
	/**
	 * Always takes the head of the queue and then removes it, so the loop ends once the queue is
	 * empty; a port queued twice is simply removed from the bucket once and has its buffers
	 * cleared again.
	 */
	public final void flushDeferred() {
		while (0<deferred.size()) {
			ElementPort p = (ElementPort)deferred.elementAt(0);
			remove(p);
			p.clearBuffers();
			deferred.removeElement(p);
			p.parent.parent = p;
		}
	}
	/**
	 * Unlike clear, also clears each port's buffers; both keep the array's capacity.
	 */
	final public void clearAndRelease() {
		for (int i = 0; i < count; i++) {
			ElementPort ep = items[i];
			ep.clearBuffers();
			items[i] = null;
		}
		count=0;
	}
	final public void clear() {
		for (int i = 0; i < count; i++) {
			items[i] = null;
		}
		count=0;
	}
	/**
	 * Adds every hit element of this bucket in order and reports whether any was found, which lets
	 * PortIndex stop at the first layer with hits.
	 */
	final public boolean collectHits(ElementCollection result, int mx, int my) {
		boolean hit=false;
		for (int i = 0; i < count; i++) {
			ElementPort ikr = items[i];
			if (!ikr.active) continue;
			if (ikr.element.removed) continue;
			if (ikr.element.neverShow) continue;
			if (ikr.hitTest(mx, my)) {
				hit=true;
				result.add(ikr.element);
			}
		}
		return hit;
	}
	final public boolean collectSelectorHits(HotlistPort port, final int mx, final int my) {
		boolean hit = false;
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (!p.active)
				continue;
			if (p.element.removed)
				continue;
			if (p.element.neverShow)
				continue;
			if (!p.hitTestAlt(mx,my)) continue;
			hit = true;
			port.add(p.element);
		}
		return hit;
	}
	/**
	 * Hits go into another bucket, whose add ignores ports it already holds.
	 */
	final public void collectInto(PortBucket res, final int mx, final int my) {
		for (int i=0;i< count;i++) {
			final ElementPort p = items[i];
			if (!p.active)
				continue;
			if (p.element.removed)
				continue;
			if (p.element.neverShow)
				continue;
			if (p.hitTestAlt(mx,my)) {
				res.add(p);
			}
		}
	}
	/**
	 * Checks the element's isShown rather than the port's; scanning downward makes the most
	 * recently added port win.
	 */
	protected final ElementPort findTopHit(final int mx,final int my) {
		for (int i=count-1;i>=0;i--) {
			final ElementPort p = items[i];
			if (!p.element.isShown())
				continue;
			if (!p.active)
				continue;
			if (p.element.removed)
				continue;
			if (p.hitTest(mx, my))
				return p;
		}
		return null;
	}
	/**
	 * Only dashed elements are tested, with the edge hit test; removed and hidden elements are not
	 * filtered here.
	 */
	protected final ElementPort findTopCursorHit(final int mx,final int my) {
		for (int i=count-1;i>=0;i--) {
			final ElementPort p = items[i];
			if (!p.active)
				continue;
			if (!p.element.appearance.dashed)
				continue;
			if (p.hitTestEdge(mx, my))
				return p;
		}
		return null;
	}
	/**
	 * Passes true as the flag only for the port whose element is the excluded one; cursorMode lets
	 * invisible elements through.
	 */
	protected final ElementPort findTopHitExcluding(int mx,int my, final PGElement excluded, boolean cursorMode) {
		for (int i=count-1;i>=0;i--) {
			final ElementPort p = items[i];
			if (!p.element.isShown()) continue;
			if (!p.element.labelled) continue;
			if (!p.element.visible && !cursorMode) continue;
			if (p.hitTestWithFlag(mx, my, excluded == p.element))
				return p;
		}
		return null;
	}
	/**
	 * Scans from the first port, so the earliest added match wins. With resetTransform true,
	 * hidden elements are accepted.
	 */
	protected final ElementPort findTopInstance(final Class clazz, int mx, int my, boolean resetTransform, final PGElement excluded) {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (p.element == excluded)
				continue;
			if (!p.hitTestWithFlag(mx, my, false))
				continue;
			if (!clazz.isInstance(p.element))
				continue;
			if (!resetTransform && !p.element.isShown())
				continue;
			if (p.element.removed)
				continue;
			return p;
		}
		return null;
	}
	/**
	 * The filter is asked twice: first about the port and point, then, after the hit test, about
	 * the element.
	 */
	protected final ElementPort findTopMatching(final ElementFilter filter,int mx, int my) {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (!filter.accepts(p, mx, my))
				continue;
			if (!p.hitTestWithFlag(mx, my, false))
				continue;		
			if (!filter.accepts(p.element))
				continue;
			return p;
		}
		return null;
	}
	@Override
	public final String toString() {
		StringBuilder b = new StringBuilder();
		int n = count-1;
		b.append("[");
		for (int i=0;i<=n;i++ ) {
			b.append(items[i].toString());
			if (i<n) b.append(", ");
		}
		b.append("]");
		return b.toString();
	}
	public final void paintAll(Graphics2D g) {
		for (int i=0;i<count;i++) {
			final ElementPort ps = items[i];
			ps.paintTrail(g);
		}
	}
	/**
	 * No hit test here: a port is taken when the filter accepts both the port at the point and its
	 * element. Returns true if at least one was added.
	 */
	protected final boolean collectMatching(final Collection<ElementPort> result, final ElementFilter filter,final int mx, final int my) {
		boolean first=false;
		for (int i=0;i<count;i++) {
			final ElementPort p1 = items[i];
			if (!filter.accepts(p1, mx, my))
				continue;
			if (!filter.accepts(p1.element))
				continue;
			result.add(p1);
			first=true;
		}
		return first;
	}
	final public Vector<PGElement> elements() {
		Vector<PGElement> results = new Vector<PGElement>(count);
		for (int i=0;i<count;i++) {
			results.add(items[i].element);
		}
		return results;
	}
	final public void collectInRect(ArrayList<PGElement> results, final Point2D2 min,final Point2D2 max) {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (p.intersects(min, max))
				results.add(p.element);
		}
	}
	/**
	 * Skips selectable ports, which PortIndex keeps in its overlays and overlayDrawn buckets and
	 * paints through paintOverlays.
	 */
	final public void paintNonRotating(final Graphics2D g) {
		for (int i=0;i<count;i++) {
			final ElementPort p = items[i];
			if (p.isSelectable()) continue; // selectable ports are skipped here
			if (!p.active) continue;
			if (!p.isShown())
				continue;
			if (p.element.neverShow)
				continue;
			p.paintBuffer(g);
		}
	}
}
