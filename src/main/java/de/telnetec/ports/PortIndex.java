/*
 * Sorts element ports into 256 layer buckets and keeps side lists: allItems holds every port,
 * pinned holds ports inserted by insertPinned, and overlays or overlayDrawn hold selectable ports.
 * Whole-set work such as rebuilds, trails, size and item access goes through allItems, while
 * painting and hit tests go layer by layer. Searches walk from slot 255 down and stop at the first
 * layer that yields a result, so higher layers take precedence. Layer buckets are created on first
 * insert, and each removal path updates the layer bucket and allItems together.
 */
package de.telnetec.ports;

import de.telnetec.geometry.ElementFilter;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;

import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collection;

public final class PortIndex {

	/**
	 * Indexed by bucketOf, so that value must lie in 0..255 or inserts throw; a slot stays null
	 * until its first insert.
	 */
	private PortBucket[] buckets;
	private PortBucket allItems;
	private PortBucket pinned;
	private PortBucket overlays;
	private PortBucket overlayDrawn;

	PortIndex() {
		buckets = new PortBucket[256];
		allItems = new PortBucket();
		pinned = new PortBucket();
		overlays = new PortBucket();
		overlayDrawn = new PortBucket();
	}
	final void rebuildChanged() {
		allItems.rebuildChanged();
	}
	final void rebuildChangedAndUpdate() {
		allItems.rebuildChangedAndUpdate();
	}
	final void rebuildAll() {
		allItems.relayout();
	}
	final void updateTrails() {
		allItems.updateTrails();
	}
	public final void resetAll(int width, int height) {
		allItems.resetAll();
	}
	final void rebuildChangedPinned() {
		pinned.rebuildChanged();
	}
	final public void insert(ElementPort p) {
		p.element.removed=false;
		// Clearing removed first matters: hit searches skip removed elements.
		int k = bucketOf(p);
		if (buckets[k]==null) buckets[k]=new PortBucket();
		buckets[k].add(p);
		allItems.add(p);
		if (p.isSelectable()) overlays.add(p);
	}
	/**
	 * Alpha shifted left by two plus priority: alpha 5 with priority 2 gives 22. With priorities
	 * 0..3, each alpha owns four adjacent slots.
	 */
	private static int bucketOf(ElementPort p) {
		return (p.element.appearance.getAlpha()<<2)+(p).getPriority();
	}
	/**
	 * Marks the element removed, so pinned ports are painted but skipped by the hit passes that
	 * test removed.
	 */
	final public void insertPinned(ElementPort p) {
		p.element.removed = true;
		int k = bucketOf(p);
		if (buckets[k]==null) buckets[k]=new PortBucket();
		buckets[k].add(p);
		allItems.add(p);
		pinned.add(p);
		if (p.isSelectable()) overlayDrawn.add(p);
	}
	/** Moves a dragged item to the given screen position. */
	final public void drag(DragItem item, int x, int y) {
		if (item != null) {
			item.onDrag(x, y);
		}
	}

	/** Moves every draggable view held by a bucket to the given screen position. */
	final public void moveBucket(PortBucket bucket, int x, int y) {
		// Null entries and non-draggable ports are skipped.
		for (int i = 0; i < bucket.size(); i++) {
			ElementPort p = bucket.get(i);
			if (p != null && p.isDraggable()) {
				p.onDrag(x, y);
			}
		}
	}

	/**
	 * The slot is recomputed from the current alpha and priority, so these must match insertion or
	 * the last moveElement, and that bucket must exist.
	 */
	final public void removeItem(ElementPort p) {
		PortBucket b = buckets[bucketOf(p)];
		b.remove(p);
		allItems.remove(p);
		p.clearBuffers();
		if (p.isSelectable()) {
			overlayDrawn.remove(p);
			overlays.remove(p);
		}
	}
	final public void clearAll() {
		for (int i = 0; i < 256; i++) {
			buckets[i] = null;
		}
		// Every port is in allItems, so this clears all ports' buffers; the side lists are
		// released afterwards.
		allItems.clearAndRelease();
		pinned.clearAndRelease();
		overlays.clearAndRelease();
		overlayDrawn.clearAndRelease();
	}
	final public void flushPinned() {
		// pinned is not changed inside the loop, so indices stay stable; it is emptied afterwards.
		for (int i=0;i<pinned.size();i++) {
			final ElementPort p = pinned.get(i);
			p.element.bucketed = false;
			buckets[bucketOf(p)].remove(p);
			allItems.remove(p);
			p.clearBuffers();
		}
		pinned.clearAndRelease();
		overlayDrawn.clearAndRelease();
	}
	final void paintBucketBack(Graphics2D g, int i) {
		PortBucket b = buckets[i];
		if (b!=null) b.paintBack(g);
	}
	final void paintBucketFront(Graphics2D g, int i) {
		PortBucket b = buckets[i];
		if (b!=null) b.paintFront(g);
	}
	final void paintBucketMiddle(Graphics2D g, int i) {
		PortBucket b = buckets[i];
		if (b!=null) b.paintMiddle(g);
	}
	public final void paintOverlays(Graphics2D g) {
		overlays.paintMiddle(g);
		overlayDrawn.paintMiddle(g);
	}
	final void paintBucketNonRotating(Graphics2D g, int i) {
		PortBucket b = buckets[i];
		if (b!=null) b.paintNonRotating(g);
	}
	public final ElementPort findTopItem(int mx,int my) {
		ElementPort selected=null;
		PortBucket b;
		for(int i=255;i>=0;i--) {
			b = buckets[i];
			// Uses the bucket's dashed-edge search, while findTopCursorItem uses the plain hit
			// search.
			if (b!=null) selected=b.findTopCursorHit(mx, my);
			if (selected!=null) {
				return selected;
			}
		}
		return null;
	}
	public final ElementPort findTopCursorItem(int mx,int my) {
		ElementPort selected=null;
		PortBucket b;
		for(int i=255;i>=0;i--) {
			b = buckets[i];
			if (b!=null) selected=b.findTopHit(mx, my);
			if (selected!=null) {
				return selected;
			}
		}
		return null;
	}
	public final ElementPort findTopItemExcluding(int mx,int my,PGElement not, boolean cursorSearch) {
		ElementPort selected=null;
		PortBucket b;
		for(int i=255;i>=0;i--) {
			b = buckets[i];
			if (b!=null) selected=b.findTopHitExcluding(mx, my, not, cursorSearch);
			if (selected!=null) {
				return selected;
			}
		}
		return null;
	}	
	public final ElementPort findTopInstanceItem(Class clazz, int mx, int my, boolean resetTransform) {
		PortBucket b;
		ElementPort selected=null;
		for(int i=255;i>=0;i--) {
			b = buckets[i];
			if (b!=null) selected=b.findTopInstance(clazz, mx, my, resetTransform, null);
			if (selected!=null) {
				return selected;
			}
		}
		return null;
	}
	public final ElementPort findTopInstanceExcluding(Class clazz, int mx, int my, boolean resetTransform,PGElement g) {
		PortBucket b;
		ElementPort selected=null;
		for(int i=255;i>=0;i--) {
			b = buckets[i];
			if (b!=null) selected=b.findTopInstance(clazz, mx, my, resetTransform, g);
			if (selected!=null) {
				return selected;
			}
		}
		return null;
	}
	protected final ElementPort findTopMatchingItem(final ElementFilter filter, int mx, int my) {
		PortBucket b;
		ElementPort selected=null;
		for(int i=255;i>=0;i--) {
			b = buckets[i];
			if (b!=null) selected = b.findTopMatching(filter, mx, my);
			if (selected!=null) {
				return selected;
			}
		}
		return null;
	}
	/**
	 * Stops after the highest layer that added anything; collectMatchingAll below gathers from
	 * every layer.
	 */
	protected final void collectMatchingItems(final Collection<ElementPort> results, final ElementFilter filter, int mx, int my) {
		PortBucket b;
		boolean hit=false;
		for(int i=255;i>=0;i--) {
			b = buckets[i];
			if (b!=null) hit = b.collectMatching(results, filter, mx, my);
			if (hit) {
				break;
			}
		}
	}
	protected final void collectMatchingAll(final Collection<ElementPort> results, final ElementFilter filter, int mx, int my) {
		PortBucket b;
		for(int i=255;i>=0;i--) {
			b = buckets[i];
			if (b!=null) b.collectMatching(results, filter, mx, my);
		}
	}

	/**
	 * Moves each port of the element, possibly several, from its old-alpha slot to its new-alpha
	 * slot with priority unchanged. oldA must be the alpha used when the port was placed, so this
	 * runs before the new alpha is stored.
	 */
	final public void moveElement(PGElement element, int oldA,int newA) {
		for (int j=0;j<allItems.size();j++) {
			ElementPort e = allItems.get(j);
			if (e.element==element) {
				int from = (oldA<<2) + e.getPriority();
				int to = (newA<<2) + e.getPriority();
				buckets[from].remove(e);
				if (buckets[to]==null) buckets[to]=new PortBucket();
				buckets[to].add(e);
			}
		}
	}
	final public int size() 
	{
		return allItems.size();
	}

	final public ElementPort getItem(int i) 
	{
		return allItems.get(i);
	}

	/**
	 * The index counts only ports whose element is not neverShow.
	 */
	final public int indexOfItem(ElementPort ee) {
		return allItems.visibleIndexOf(ee);
	}

	final public void collectHitsAll(ElementCollection result, int mx, int my)
	{
		PortBucket b;
		int i=255;
		while (i>=0) {
			b = buckets[i];
			if (b!=null) {
			// Returns after the first layer from the top with any hit, so only elements of that
			// layer are collected.
			if (buckets[i].collectHits(result, mx, my)) {
				return;
			}
			}
			i--;
		}
	}
	final public void collectSelectorHitsAll(HotlistPort hp, int mx, int my)
	{
		PortBucket b;
		int i=255;
		while (i>=0) {
			b = buckets[i];
			if (b!=null) {
				if (buckets[i].collectSelectorHits(hp, mx, my)) {
					return;
				}
			}
			i--;
		}
	}

	/**
	 * Visits every layer with no early stop; the target bucket ignores duplicates.
	 */
	final public void collectIntoAll(PortBucket results, int mx, int my)
	{
		PortBucket b;
		int i=255;
		while (i>=0) {
			b = buckets[i];
			if (b!=null) {
			buckets[i].collectInto(results,mx, my);
			}
			i--;
		}
	}
	final public void collectInRectAll(ArrayList<PGElement> results, final Point2D2 min,final Point2D2 max) 
	{
		for (int i=0;i<256;i++) {
			PortBucket b = buckets[i];
			if (b!=null)
				b.collectInRect(results,min, max);
		}
	}
	final public void paintAllBuckets(final Graphics2D g) {
		for (int i=0;i<256;i++) {
			final PortBucket b = buckets[i];
			if (b!=null)
				b.paintAll(g);
		}
	}

	final public void removeElement(PGElement e) {
		// Only pinned ports are searched; ports of e added by insert are not touched here.
		for (int i=0;i<pinned.size();i++) {
			ElementPort p = pinned.get(i);
			if (p.element!=e) continue;
			p.element.bucketed = false;
			buckets[bucketOf(p)].remove(p);
			allItems.remove(p);
			pinned.remove(p);
			overlayDrawn.remove(p);
			p.clearBuffers();
		}
	}
}
