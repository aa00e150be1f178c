/*
 * Shared base for stroke analyzers: it keeps the stroke handed to startStroke, answers the
 * inspector interface with no attributes of its own, and gives subclasses static helpers to call
 * from analyze. Each builder helper runs an algorithm object through classifyArguments with the
 * current selection, input binding, createElements and the geometry, state and flag steps, then
 * inserts the outputs through the dispatcher. Any attribute a subclass does not handle ends in
 * UnsupportedAttributeException, thrown unchecked through rethrow.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.CircleByRadius;
import de.telnetec.algorithms.CircleMP;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Poly;
import de.telnetec.algorithms.Segment;
import de.telnetec.animations.PathCollection;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.GeometryListener;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.StringPGPair;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.ViewPort;
import de.telnetec.ports.ViewTransform;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.StrokeSequence;

import java.util.Vector;

import org.apache.log4j.Logger;

public abstract class AbstractAnalyzer implements Analyzer {
	private static final Logger logger = Logger.getLogger("de.telnetec.strokes.analyzer.AbstractAnalyzer");
	/**
	 * Set by startStroke; subclasses read its last group in getConfidence and analyze, so it must
	 * be set before either runs.
	 */
	protected StrokeSequence stroke;

	/**
	 * Static and shared by every subclass; it is created empty, and CircleAnalyzer copies its
	 * contents into its own list once, when that class is initialized.
	 */
	protected static Vector options = new Vector(1);

	private ChangeSet inspector = new ChangeSet();

	@Override
	public final void unregisterListener(final GeometryListener l) {
		inspector.removeListener(l);
	}

	@Override
	public final void registerListener(final GeometryListener l) {
		inspector.addListener(l);
	}

	@Override
	public Vector<Attribute> getAttributes() {
		return options;
	}

	@Override
	public void setAttribute(final StringPGPair key, final StringPGPair value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public final void setAttributeString(final String name, final String value) {
		throw new UnsupportedOperationException();
	}

	@Override
	public Object getAttributeValue(final Attribute attrib) {
		// This always throws; rethrow lets the checked exception escape without a throws clause,
		// and the surrounding throw tells the compiler the method cannot return normally.
		try {
			throw new UnsupportedAttributeException(this, attrib, null);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public void setAttributeValue(final Attribute attrib, final AttributeValue value) throws InspectorException {
		// Subclasses fall back here for ids they do not handle, so an unknown attribute always
		// ends in an exception.
		try {
			throw new UnsupportedAttributeException(this, attrib, value);
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	@Override
	public final Inspectable2[] getChildren() {
		return Inspectable2.NO_CHILDREN;
	}

	@Override
	public void startStroke(final StrokeSequence stroke) {
		this.stroke = stroke;
	}

	@Override
	public void setup(final Dispatcher dispatcher) {
		/* do nothing */
	}

	private String analyzerName;

	@Override
	public String getName() {
		// Computed once and cached as the text after the last dot, e.g. app.ui.CircleAnalyzer
		// gives CircleAnalyzer; with no dot, lastIndexOf yields -1 and the whole name is kept.
		if (analyzerName == null) {
			analyzerName = getClass().getName();
			analyzerName = analyzerName.substring(analyzerName.lastIndexOf('.') + 1);
		}
		return analyzerName;
	}

	/**
	 * Hit-tests at (x, y). An element not yet in the construction is inserted first.
	 * The result is cast to PGPoint, so the hit must yield a point. A point without a scribble
	 * gets a random path scaled to the view.
	 */
	protected static PGPoint findOrCreatePoint(final ViewPort viewPort, final Dispatcher dispatcher, final int x, final int y) {
		PGElement add;
		// The renderer is cleared, anchored at the screen position, and its temp vector filled
		// with the world position, all before createPoint reads them.
		dispatcher.renderer.clear();
		viewPort.addAnchoredElement(dispatcher.renderer, x, y);
		viewPort.toWorld(x, y, dispatcher.renderer.getTempVec());
		add = dispatcher.renderer.createPoint(dispatcher.construction.getGeometry());
		// createPoint may return an element already in the construction; only a new one is
		// inserted, and the element insertElement returns is used from here on.
		if (!dispatcher.construction.elements.contains(add)) {
			add = dispatcher.insertElement(add);
		}
		if ((((PGPoint) add)).getScribble() == null) {
			PathCollection ani = PathCollection.randomPath(((ViewTransform) viewPort.getViewTransform()).scale);
			((PGPoint) add).attachScribble(ani, dispatcher);
		}
		return ((PGPoint) add);
	}

	public static PGElement joinElements(final Dispatcher dispatcher, final PGElement a_element, final PGElement b_element) {
		PGElement[] els = new PGElement[] { a_element, b_element };
		Join join = new Join();
		// Algorithm steps run in this order, and all of them finish before anything is inserted.
		join.classifyArguments(dispatcher.construction.elements.getSelected());
		join.setElements(els);
		join.createElements(dispatcher);
		join.updateGeometry();
		join.storeState();
		join.computeFlags();
		els = join.getOutputs();
		// Stays null if the join has no outputs; with several outputs, only the last one inserted
		// is returned.
		PGElement result = null;
		for (int i = 0; i < els.length; ++i) {
			els[i].appearance = PortStyle.defaultStyle;
			result = dispatcher.insertElement(els[i]);
		}
		Application.commandQueue.enqueue(dispatcher);
		return result;
	}

	static PGElement circleByRadius(final Dispatcher dispatcher, final PGPoint p, final Vec radiusPoint) {
		CircleByRadius cbr = new CircleByRadius();
		cbr.setTransform(dispatcher.construction.getGeometry());
		cbr.classifyArguments(dispatcher.construction.elements.getSelected());
		cbr.setElements(new PGElement[] { p });
		cbr.createElements(dispatcher);
		final PGElement[] el = cbr.getOutputs();

		// The radius point is attached before moveToTarget and the geometry update, which depend on it.
		cbr.addElement(el[0], radiusPoint);
		cbr.updateEndpoints();
		cbr.moveToTarget();
		cbr.updateGeometry();
		cbr.storeState();
		cbr.computeFlags();

		el[0].appearance = PortStyle.defaultStyle;
		final PGConic conic = (PGConic) dispatcher.insertElement(el[0]);
		return conic;
	}

	public static PGElement circleThroughPoints(final Dispatcher dispatcher, final PGFlat a_element,
			final PGFlat b_element) {
		return dispatcher.runAlgorithm(new CircleMP(), new PGElement[] { a_element, b_element }, true);
	}

	/**
	 * Scratch vector overwritten by each angularBisectorSector call; it keeps no value between
	 * calls.
	 */
	private static Vec tmpVec = new Vec(0., 0., 0.);

	static PGElement angularBisectorSector(final Dispatcher dispatcher, final PGLine line_elem1,
			final PGLine line_elem2, final Vec ballZ) {
		// The lines' meeting point is built first because the bisector takes it as its third
		// input.
		final PGElement meetPoint = dispatcher.runAlgorithm(new Meet(), new PGElement[] { line_elem1, line_elem2 },
				false);

		final AngularBisector bisector = new AngularBisector();
		bisector.classifyArguments(dispatcher.construction.elements.getSelected());
		bisector.setElements(new PGElement[] { line_elem1, line_elem2, meetPoint });
		bisector.createElements(dispatcher);
		bisector.updateGeometry();
		bisector.computeFlags();
		bisector.storeState();
		PGLine bisectorLine = (PGLine) bisector.getOutputs()[0];

		// w1 and w2 record which side of each line the sector point ballZ lies on, from the sign
		// of signedDistance.
		final boolean w1 = signedDistance(line_elem1, ballZ) > 0;
		final boolean w2 = signedDistance(line_elem2, ballZ) > 0;

		// tmpVec becomes the cross product of the perpendicular through ballZ with the bisector
		// line, which for two homogeneous line vectors is their common point, normalized in Z; r1
		// and r2 give its sides.
		dispatcher.construction.getGeometry().perpendicular(bisectorLine.coord, ballZ, tmpVec);
		tmpVec.crossWith(bisectorLine.coord).normalizeZ();

		final boolean r1 = signedDistance(line_elem1, tmpVec) > 0;
		final boolean r2 = signedDistance(line_elem2, tmpVec) > 0;

		logger.debug("tmp = " + tmpVec);
		logger.debug("sector = " + ballZ);
		if (logger.isDebugEnabled()) {
			logger.debug("w1 = " + w1 + "; w2 = " + w2 + "; r1 = " + r1 + "; r2 = " + r2);
		}
		// pick the other bisector when exactly one line changes side
		if ((!(w1 == r1) && w2 == r2) || (w1 == r1 && !(w2 == r2))) {
			bisectorLine = (PGLine) bisector.getOutputs()[1];
			logger.debug("using 1");
		} else
			logger.debug("using 0");

		final PGElement bisectorElem = dispatcher.insertElement(bisectorLine);
		bisectorElem.appearance.copyFrom(dispatcher.tools.createLineStyle());
		Application.commandQueue.enqueue(dispatcher);
		return bisectorElem;
	}

	static PGElement polygon(final Dispatcher dispatcher, final PGElement[] args) {
		Poly p = new Poly();
		p.classifyArguments(dispatcher.construction.elements.getSelected());
		// All inputs go into one ElementCollection passed as a single argument, so any number of
		// vertices fits; only the first created element is inserted and returned.
		ElementCollection v = new ElementCollection();
		for (int i = 0; i < args.length; i++)
			v.add(args[i]);
		p.addArgument(v);
		PGElement[] res = p.createElements(dispatcher);
		p.updateGeometry();
		p.storeState();
		p.computeFlags();
		PGElement poly = dispatcher.insertElement(res[0]);
		poly.appearance.copyFrom(dispatcher.tools.createPolyStyle());
		return poly;
	}

	protected static LineSegment segment(final Dispatcher dispatcher, final PGElement a_elem, final PGElement b_elem) {
		final PGElement seg = dispatcher.runAlgorithm(new Segment(), new PGElement[] { a_elem, b_elem }, true);
		seg.appearance.copyFrom(dispatcher.tools.createLineStyle());
		return (LineSegment) seg;
	}

	static int squaredDistance(final int x1, final int y1, final int x2, final int y2) {
		// Squared distance with no square root, e.g. (0,0) to (3,4) gives 25; an axis difference
		// above 46340 overflows int.
		return (x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2);
	}

	static double signedDistance(final PGLine line, final Vec ball) {
		// Dot product of the line's homogeneous coordinates with the point's coordinates; callers
		// here use only its sign, which tells the side of the line.
		return line.coord.realX * ball.realX + line.coord.realY * ball.realY + line.coord.realZ * ball.realZ;
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

}
