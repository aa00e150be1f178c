package de.telnetec.ports;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.DrawBuffer;
import de.telnetec.controls.DeleteMenuItem;
import de.telnetec.controls.ElementCheckBoxMenuItem;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.VisibilityMenu;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Point2D2;
import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.LinkedList;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * Base class for the view representation of a geometric element: it keeps the
 * draw buffers, the trail history and ghosts, the colors and the context menu
 * entries of the element.
 */
public abstract class ElementPort {
	public PGElement element;
	public PGElement target;
	/**
	 * Algorithm change count stored by the last changedSinceKey call.
	 */
	private int bufferKey = 0;
	public ElementPort parent;
	ViewPort owner;
	public boolean active = true;
	public boolean selected = false;
	public boolean isGhost = false;
	public int ghostStep = 0;
	public double opacity = 1;
	public boolean detached = false;
	DrawBuffer drawBuffer = new DrawBuffer();
	DrawBuffer overlayBuffer = new DrawBuffer();
	/**
	 * Starts at -1, so the first recorded call makes it 0, which divides evenly by any step count.
	 */
	private int historyCounter = -1;
	private LinkedList<DrawBuffer> history = new LinkedList<DrawBuffer>();
	private FadingRenderer trailRenderer;

	protected ElementPort(PGElement element, ViewPort owner) {
		this.element = element;
		this.target = element;
		this.owner = owner;
		trailRenderer = new FadingRenderer(owner.getRenderer());
	}

	/**
	 * Leaves the port without an element, so methods that read element cannot be used afterwards.
	 */
	public void clearBuffers() {
		// A second clear recycles the commands that the first one kept for reuse.
		drawBuffer.clear();
		drawBuffer.clear();
		overlayBuffer.clear();
		overlayBuffer.clear();
		element = null;
	}

	public void registerWithParent() {
		if (element.getScribble() != null) {
			// Ports whose element has a scribble must implement PortHost, or this cast
			// throws ClassCastException.
			element.getScribble().register((PortHost) this);
		}
	}

	public final void setTarget(PGElement target) {
		this.target = target;
		this.element = target;
	}

	public final boolean isReady() {
		return element.ready;
	}

	/** True if the target is shown and this port is not a ghost. */
	protected final boolean isVisibleInView() {
		return (target.isShown() || target.isMarked()) && !isGhost;
	}

	protected final boolean hasVisibleTarget() {
		return target.isShown() || target.isMarked();
	}

	protected final boolean hasVisibleElement() {
		return element.isShown() || element.isMarked();
	}

	/** fades the color of a ghost according to its step */
	private Color fadeColor(Color color) {
		if (isGhost) {
			// With trace length 10 and step 5, a = 0.5 and the alpha factor is 0.125. Steps beyond
			// the length clamp to 0.
			double a = 1.0 - (double) ghostStep / (double) element.getTraceLength();
			if (a < 0.0) {
				a = 0.0D;
			}
			a *= a * a;
			return Colors.withScaledAlphaCopy(color, a);
		} else {
			return color;
		}
	}

	/** render the cached buffer */
	public void paintBuffer(Graphics2D g) {
		drawBuffer.paintWith(owner.getRenderer(), g);
	}

	public ElementPort createGhost() {
		ElementPort ghost; 
		// Reuses the port linked as parent and unlinks it. Only without one does it ask the owner.
		if (parent != null) {
			ghost = parent;
			parent = null;
			ghost.detached = false;
		} else {
			ghost = owner.getElementPort(element);
		}
		return ghost;
	}

	/**
	 * Records the trail history of draw buffers, or spawns a ghost copy of
	 * this port, depending on the element's trace settings.
	 */
	public final void updateTrail() {
		if (supportsTrail()) {
			if (element.trace && element.getTraceLength() > 0) {
				historyCounter++;
				// Records on every getTraceSteps-th call. With steps 3, the counter values 0, 3, 6
				// are recorded.
				if (historyCounter % element.getTraceSteps() == 0) {
					if (changedSinceKey()) {
						rebuild();
					}
					// Trims the history when the trace length has shrunk since the last record.
					while (history.size() > element.getTraceLength()) {
						DrawBuffer removeFirst = history.removeFirst();
						removeFirst.clear();
					}
					// Copies until full. After that the oldest buffer is reused for the newest
					// state, so the size stays at the trace length.
					if (history.size() < element.getTraceLength()) {
						history.add(drawBuffer.getCopy());
					} else {
						DrawBuffer removeFirst = history.removeFirst();
						removeFirst.assign(drawBuffer);
						history.add(removeFirst);
					}
				}
			} else {
				// Tracing is off: frees and clears every stored buffer.
				while (!history.isEmpty()) {
					DrawBuffer removeFirst = history.removeFirst();
					removeFirst.clear();
				}
			}
		} else if (!isGhost && element.trace) {
			// Ghosts never spawn ghosts of their own.
			if (owner.frameCounter % element.getTraceSteps() == 0) {
				ElementPort ghost = createGhost(); 
				ghost.element = element;
				ghost.isGhost = true;
				ghost.parent = this;
				ghost.rebuild();
				// A ghost stays active only while the element is enabled.
				ghost.active &= element.isShown();
				ghost.ghostStep = 0;
				ghost.opacity = 1.0;
				owner.elementList.add(ghost);
			}
		}
	}

	/**
	 * Returns true if this port keeps its trace as a history of draw buffers
	 * instead of ghosts.
	 */
	protected boolean supportsTrail() {
		return false;
	}

	public Color getElementColor() {
		return element.getFillColor();
	}

	/** default color is black */
	public Color getBaseColor() {
		return Color.BLACK;
	}

	public Color getStrokeColor() {
		return fadeColor(owner.viewSettings.adjust(element.colorForStroke(element.appearance, owner.viewSettings)));
	}

	public final Color getFadedElementColor() {
		return fadeColor(getElementColor());
	}

	public final Color getFadedBaseColor() {
		return fadeColor(getBaseColor());
	}

	public final Color getDynamicColor() {
		return fadeColor(element.colorForStroke(element.appearance,
				owner.viewSettings));
	}

	/** Paints the overlay buffer. */
	public void paintOverlay(Graphics2D g) {
		overlayBuffer.paintWith(owner.getRenderer(), g);
	}

	/** Hook for subclasses; does nothing by default. */
	public void onUpdate() {
	}

	/** Hook for subclasses; does nothing by default. */
	public void onActivate() {
	}

	/** Paints the element; by default the cached buffer. */
	public void paintDefault(Graphics2D g) {
		paintBuffer(g);
	}

	public boolean hitTest(int x, int y) {
		return false;
	}

	public boolean hitTestEdge(int x, int y) {
		return false;
	}

	public boolean hitTestAlt(int x, int y) {
		return hitTest(x, y);
	}

	public boolean hitTestWithFlag(int x, int y, boolean flag) {
		return hitTest(x, y);
	}

	/**
	 * True if this element is visible and its fill or stroke opacity exceeds
	 * the owner's threshold.
	 */
	boolean isDrawableNow() {
		// An opacityThreshold of -1 lets every element pass.
		return (element.appearance.getFillOpacity() > owner.opacityThreshold || element.appearance
				.getStrokeOpacity() > owner.opacityThreshold)
				&& element.visible && element.isDefined() && element.isShown();
	}

	/**
	 * Returns true if this element should be drawn in the current view mode.
	 */
	final boolean isGhostVisible() {
		// Non-real elements pass only while hitOpacityThreshold is negative.
		return (element.isReal()
				&& (element.appearance.getFillOpacity() > owner.opacityThreshold || element.appearance
						.getStrokeOpacity() > owner.opacityThreshold) || !element
				.isReal()
				&& owner.hitOpacityThreshold < 0) && element.visible;
	}

	/** Returns true if this port's element is shown. */
	protected boolean isShown() {
		return element.visible;
	}

	/** returns the owner's ViewPort object */
	public final ViewPort getPort() {
		return owner;
	}

	/** Paint priority of this port; 0 by default. */
	public int getPriority() {
		return 0;
	}

	/** Re-render this element buffer. */
	public abstract void rebuild();

	/** Does nothing by default. */
	public void onDrag(int mouseX, int mouseY) {
	}

	/** Does nothing by default. */
	public void onPress(int mouseX, int mouseY) {
	}

	/**
	 * Fills the given menu item with the entries for this element. Subclasses
	 * may override this.
	 */
	public void populateMenu(JMenuItem menu, Dispatcher listener) {
		StringBuilder buffer = new StringBuilder(20);
		buffer.append(element.name);
		buffer.append("=");
		buffer.append(element.algorithm.getLabel());
		buffer.append("(");
		buffer.append(element.algorithm.getDescription(listener.observers));
		buffer.append(")");

		menu.setText(buffer.toString());
		menu.setName(buffer.toString());
		menu.add(new ElementCheckBoxMenuItem(element, listener));
		menu.add(new VisibilityMenu(element, listener));
		menu.add(new DeleteMenuItem(element, listener));
		if (!Preferences.isRestricted()) {
			Vector<PGElement> v = new Vector<PGElement>(1);
			v.add(element);
			addInspectAction(listener, menu, v, owner);
		}
	}

	public static void addInspectAction(Dispatcher listener, final JComponent menu,
			final Vector<PGElement> v, final ViewPort owner) {
		// Needs "actions.Inspect()" to be registered, with a CindyAction as its first result.
		final CindyAction action = (CindyAction) listener.modeFactory.createFunctions("actions.Inspect()", false)[0];
		JMenuItem item = action.createMenuItem(owner);
		item.addActionListener(new InspectAction(listener, v));
		menu.add(item);
	}

	public Point2D2 getPointAt(int x, int y) {
		return null;
	}

	void setBufferKey(int bufferKey) {
		this.bufferKey = bufferKey;
	}

	/**
	 * Also stores the current change count, so each call compares against the count saved by the
	 * previous call.
	 */
	public boolean changedSinceKey() {
		boolean changed = element.isDrawable(bufferKey);
		setBufferKey(element.algorithm.getUpdateCount());
		return changed;
	}

	public final void paintTrail(Graphics2D g) {
		int size = history.size();
		// The oldest buffer gets elapsed equal to size and the newest gets 1; with 3 buffers that
		// is 3, 2, 1.
		trailRenderer.setDuration(element.getTraceLength());
		trailRenderer.setAlpha(element.getTraceScale());
		for (DrawBuffer d : history) {
			trailRenderer.setElapsed(size--);
			d.paintWith(trailRenderer, g);
		}
	}

	public boolean hitTestDeep(int x, int y) {
		return false;
	}

	public Rectangle getBounds2() {
		return null;
	}

	public boolean isDraggable() {
		return false;
	}

	public void onRemove() {
	}

	Rectangle2D bounds = new Rectangle2D.Double();

	public boolean intersects(Point2D2 p1, Point2D2 p2) {
		return false;
	}

	public boolean isSelectable() {
		return false;
	}

	/**
	 * Lends this port the other element's target and style for one paint, then puts both back.
	 */
	public final void paintAs(Graphics2D g, PGElement other) {
		PGElement savedTarget = target;
		target = other;
		PortStyle savedStyle = element.appearance;
		element.appearance = other.appearance;
		paintBuffer(g);
		target = savedTarget;
		element.appearance = savedStyle;
	}

	/**
	 * Rebuilds with the other element's target and style, then puts both back.
	 */
	public final void updateAs(PGElement other) {
		PGElement savedTarget = target;
		target = other;
		PortStyle savedStyle = element.appearance;
		element.appearance = other.appearance;
		rebuild();
		target = savedTarget;
		element.appearance = savedStyle;
	}

}
