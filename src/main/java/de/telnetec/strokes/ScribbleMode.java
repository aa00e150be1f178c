/*
 * Abstract gesture mode in which concrete subclasses supply analyzers, hinters and flags. Each
 * press goes to the first handler that wants it: the DragHandler for a selected element under the
 * pointer, else the StrokeHandler, which records points into the current StrokeSequence. After
 * each point updateBestAnalyzer ranks the enabled analyzers by confidence, and hinters paint
 * feedback on the canvas. The inspector shows two buttons and one on/off attribute per analyzer,
 * keyed by the analyzer index. setArgument must precede enter, and analyzerHost is filled later on
 * the event thread by InitTask.
 */
package de.telnetec.strokes;

import app.ui.SelectGesture;

import de.telnetec.Application;
import de.telnetec.controls.MessageDialog;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.BooleanAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.inspector.ButtonAttribute;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.hinter.BestAnalyzerHinter;
import de.telnetec.toolkit.GuiUtils;

import java.awt.event.MouseEvent;
import java.util.Vector;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public abstract class ScribbleMode extends BaseMode implements Inspectable2 {
	
	@Override
	public final int getPriority() { return 0; }

	private static final Logger LOG = Logger.getLogger("de.telnetec.strokes.ScribbleMode");

	// tied to mouse event dispatching
	StrokeSequence strokes;

	// consist of different painter implementations
	private Hinter[] visibleHinters;
	/**
	 * Distillers collected from the enabled analyzers in setAnalyzers and attached to each new
	 * sequence in startStroke; null until setAnalyzers has run.
	 */
	private Distiller[] tools;

	// consists of different handler for different aspects
	private Vector<Analyzer> analyzers = new Vector<Analyzer>();

	/**
	 * Shared painter added after the visible hinters; a click leaves it up, and DelayedRepaint
	 * removes it later.
	 */
	BestAnalyzerHinter hinter = new BestAnalyzerHinter(this);

	// sends the analyzers config commands. this is
	// set asynchronously when the mode is entered.
	protected ScribbleModeListener analyzerHost;

	/**
	 * Element under the pointer during mouseDragged; selected while hovered, deselected when the
	 * pointer leaves it.
	 */
	private PGElement hoveredElement;

	/**
	 * Only set by a click in debug mode and reset to null by setAnalyzers.
	 */
	private ViewPort canvas;

	private ModeMouseListener activeHandler;
	private DragHandler dragHandler = new DragHandler();
	/**
	 * Order matters: StrokeHandler accepts every press, so it must stay last as the fallback,
	 * which also means a press always leaves a handler.
	 */
	private ModeMouseListener[] handlers = new ModeMouseListener[] {
			dragHandler, new StrokeHandler(this) };

	private Analyzer bestAnalyzer;

	private String mode;

	private boolean debugMode;

	@Override
	public final Vector<Attribute> getAttributes() {
		return inspectorItems;
	}

	private Vector<Attribute> inspectorItems;

	private Analyzer[] allAnalyzers;

	@Override
	@SneakyThrows
	public final void setAttributeValue(Attribute item, AttributeValue value)
			throws InspectorException {
		
		// Ids 203 and 217 are the two buttons and are handled before any analyzer lookup.
		switch (item.getId()) {
		case 203:
			InspectorSMConfigurator.getInstance(port).show();
			return;

		case 217:
			InspectorSMConfigurator.getInstance(port).createTabButtons();
			MessageDialog.showMessage("scribble.config.save.title",
					"scribble.config.save.message", 1);
			return;

		}

		Analyzer analyzer = findAnalyzer(item);
		if (analyzer == null)
			throw new UnsupportedAttributeException(this, item, value);

		// A copy is built so analyzerHost sees the old and new lists separately; enabling an
		// enabled analyzer or disabling a disabled one changes nothing.
		if (value.asBoolean()) {
			if (!analyzers.contains(analyzer)) {
				Vector l = new Vector();
				l.addAll(analyzers);
				l.add(analyzer);
				setAnalyzers(l);
			}
		} else if (analyzers.contains(analyzer)) {
			Vector l = new Vector();
			l.addAll(analyzers);
			l.remove(analyzer);
			setAnalyzers(l);
		}
	}

	/**
	 * Linear search matching analyzer index against the attribute id; returns null on no match and
	 * needs enter to have filled allAnalyzers.
	 */
	private Analyzer findAnalyzer(Attribute item) {

		Analyzer analyzer = null;

		for (Analyzer a : allAnalyzers) {
			if (a.getIndex() == item.getId()) {
				analyzer = a;
				break;
			}
		}

		return analyzer;
	}

	@Override
	@SneakyThrows
	public final Object getAttributeValue(Attribute item) {

		switch (item.getId()) {
		case 203:
			return Boolean.TRUE;

		case 217:
			return Boolean.TRUE;
		}

		Analyzer analyzer = findAnalyzer(item);
		if (analyzer == null) {
			throw new UnsupportedAttributeException(this, item, null);
		}

		// An analyzer attribute reads true while that analyzer is in the enabled list.
		return analyzers.contains(analyzer);
	}

	@Override
	public final Inspectable2[] getChildren() {
		return NO_CHILDREN;
	}

	private static Attribute showInspectorButton = new ButtonAttribute(
			0, 
			4, 0,
			203, "inspector.show.scribble.inspector.buttontext",
			null);

	private static Attribute saveConfigButton = new ButtonAttribute(
			8, 51, 0, 217,
			"inspector.scribble.saveconfig.buttontext", null);

	public final Analyzer getBestAnalyzer() {
		return bestAnalyzer;
	}

	public final void updateBestAnalyzer() {
		// max starts at 0, so an analyzer must report more than 0 to win; ties keep the earlier
		// one. Confidences 3, 7, 7 pick the second; all 0 leaves bestAnalyzer null.
		int max = 0;
		Analyzer best = null;
		for (Analyzer analyzer : analyzers) {
			int c = analyzer.getConfidence();
			if (LOG.isDebugEnabled())
				LOG.debug(analyzer.getName() + ": " + c);

			if (c > max) {
				max = c;
				best = analyzer;
			}

		}
		bestAnalyzer = best;
	}

	/**
	 * Removing first keeps repeated calls from adding the same painters twice; each visible hinter
	 * is bound to the current strokes before being added.
	 */
	private void addHinters(ViewPort canvas) {
		removeHinters(canvas);
		for (Hinter hinter : visibleHinters) {
			hinter.setSource(strokes);
			canvas.addPainter(hinter);
		}

		canvas.addPainter(hinter);
	}

	private void removeHinters(ViewPort canvas) {
		for (Hinter hinter : createHinters()) {
			canvas.removePainter(hinter);
		}

		canvas.removePainter(hinter);
	}

	/**
	 * Stores the hinters; they are only put on a canvas right away if a debug-mode click has
	 * recorded one.
	 */
	public final void setVisibleHinters(Hinter[] hinters) {
		this.visibleHinters = hinters;
		if (canvas != null) {
			addHinters(canvas);
			canvas.invalidate();
			canvas.repaint();
		}
	}

	public final void setAnalyzers(Vector<Analyzer> v) {

		// Needs analyzerHost, so InitTask must have run; the host receives the old and new lists
		// before the field is replaced.
		analyzerHost.updateAnalyzers(analyzers, v);
		analyzers = v;

		// the drag handler takes its click tolerance from an active SelectA analyzer
		dragHandler.setClickTolerance(null);
		for (Analyzer a : v) {
			a.startStroke(strokes);

			// The cast requires an analyzer named SelectA to be a SelectGesture; if several match,
			// the last one supplies the click tolerance.
			if (a.getName().equals("SelectA")) {
				dragHandler.setClickTolerance((SelectGesture) a);
			}
		}

		// Until a debug-mode click records a canvas again, setVisibleHinters and exit skip painter
		// updates.
		canvas = null;

		// Merges every enabled analyzer's distillers, dropping duplicates by equals and keeping
		// the order of first appearance.
		Vector<Distiller> tools = new Vector<Distiller>();
		for (Analyzer a : v) {
			for (Distiller h : a.getHinters()) {
				if (!tools.contains(h)) {
					tools.addElement(h);
				}
			}
		}

		Distiller result[] = new Distiller[tools.size()];
		for (int i = 0; i < tools.size(); i++) {
			result[i] = tools.elementAt(i);
		}

		this.tools = result;
	}

	public final Vector getAnalyzers() {
		return analyzers;
	}

	final StrokeSequence getStrokes() {
		return strokes;
	}

	/**
	 * Clearing recycles the old sequence's points into the pool, so anyone still holding it sees
	 * no groups; a DelayedRepaint for the old sequence finds it replaced and does nothing.
	 */
	final void startStroke(ViewPort canvas) {

		if (strokes != null)
			strokes.clear();
		strokes = new StrokeSequence(canvas);

		for (Analyzer analyzer : analyzers) {
			analyzer.startStroke(strokes);
		}

		addHinters(canvas);
		// tools and visibleHinters must already be set, or these loops fail.
		for (Distiller tool : tools) {
			tool.attachTo(strokes);
		}
	}

	public final void showHint() {
		hinter.requestRedraw(port);
	}

	abstract Analyzer[] createAnalyzers();

	abstract boolean[] getEnabledFlags();

	abstract Hinter[] createHinters();

	abstract boolean[] getVisibleFlags();

	@Override
	public final void setPort(Dispatcher port) {
		super.setPort(port);

		// Each analyzer returned by a new createAnalyzers call is set up with the port.
		for (Analyzer a : createAnalyzers()) {
			a.setup(port);
		}
	}

	// handle dragging selected elements,
	// delegate to any stroke handler otherwise
	@Override
	public final void mousePressed(MouseEvent e, Vec pos, ViewPort canvas) {

		// Handlers are asked in array order and the first to accept becomes active for this press.
		activeHandler = null;
		for (ModeMouseListener h : handlers) {
			if (h.wantsDrag(e, canvas)) {
				activeHandler = h;
				break;
			}
		}

		activeHandler.pressWithAlgorithm(e, pos, canvas, port);
	}

	/**
	 * The release step is done in mouseClicked, through the active handler.
	 */
	@Override
	public final void mouseReleased(MouseEvent e, Vec pos, ViewPort canvas) {
	}

	@Override
	public final void mouseClicked(MouseEvent e, Vec pos, ViewPort canvas) {
		// Relies on activeHandler set by the preceding mousePressed.
		activeHandler.release(e, pos, canvas);

		// In debug mode the painters stay up and the canvas is kept for setVisibleHinters and exit.
		if (debugMode) {
			this.canvas = canvas;
			return;
		}

		// remove the other painters, so that only the
		// hint stays painted.

		for (Hinter hint : visibleHinters) {
			// Only the visible hinters go; the shared hinter stays until DelayedRepaint removes
			// it.
			canvas.removePainter(hint);
		}

		// wait, then eventually remove painter,
		// but only if current sequence is still in use

		StrokeSequence seq = strokes;
		// The captured sequence lets the delayed task check, 1.5 seconds later, whether a newer
		// stroke has replaced it.
		new Thread(new DelayedRepaint(this, seq, canvas)).start();
	}

	@Override
	public final void mouseMoved(MouseEvent mouseevent, Vec pos, ViewPort canvas) {
		// Until a press picks a handler, moves are ignored.
		if (activeHandler != null)
			activeHandler.move(mouseevent, pos);
	}

	@Override
	public final void mouseDragged(MouseEvent e, Vec pos, ViewPort canvas) {
		int y = e.getY();

		ElementPort el = canvas.getTopPortAt(e.getX(), y);

		// Leaving the hovered element, or moving onto another, deselects it; every selection
		// change enqueues the port for a refresh.
		if (hoveredElement != null) {
			if (el == null || hoveredElement != el.element) {
				port.construction.setElementSelected(hoveredElement, false);
				Application.commandQueue.enqueue(port);
			}
		}
		if (el != null) {
			hoveredElement = el.element;
		} else
			hoveredElement = null;

		// The hovered element is selected again on every drag event, not only on entry.
		if (hoveredElement != null) {
			port.construction.setElementSelected(hoveredElement, true);
			Application.commandQueue.enqueue(port);
		}
	}

	@Override
	public final void enter() {
		super.enter();
		// Inspector items are built once, on the first enter; each analyzer's boolean attribute
		// uses its index as id so findAnalyzer can map it back.
		if (inspectorItems == null) {
			inspectorItems = new Vector<Attribute>();

			inspectorItems.add(showInspectorButton);
			inspectorItems.add(saveConfigButton);

			allAnalyzers = createAnalyzers();
			for (int i = 0; i < allAnalyzers.length; i++) {
				Analyzer a = allAnalyzers[i];
				Attribute item = new BooleanAttribute(
						 8,
						50, i, a.getIndex());
				inspectorItems.add(item);
			}
		}

		// mode must have been set through setArgument; any casing of "debug" keeps painters up
		// after clicks.
		debugMode = mode.toLowerCase().equals("debug");

		// analyzerHost is set later on the event thread, so it can still be null right after enter
		// returns.
		GuiUtils.runOnEventThread(new InitTask(this));
		
	}

	@Override
	public final void exit() {
		super.exit();
		// Painters are only removed here when a debug-mode click recorded a canvas since the last
		// setAnalyzers.
		if (canvas != null)
			removeHinters(canvas);
	}

	@Override
	public final Class getArgumentType() {
		return String.class;
	}

	@Override
	public final void setArgument(Object arg) {
		mode = (String) arg;
	}

	@Override
	public final String getSignature() {
		// Class name followed by the mode in parentheses, e.g. "(debug)", or "()" when no mode is
		// set.
		return getClass().getName() + "(" + (mode != null ? mode : "") + ")";
	}
}
