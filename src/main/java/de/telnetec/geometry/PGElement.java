package de.telnetec.geometry;

import app.ui.ParserHelper;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm;
import de.telnetec.algorithms.FlaggedAlgorithm;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.animations.PathCollection;
import de.telnetec.animations.SimulationElement;
import de.telnetec.api.Named;
import de.telnetec.controls.Defaults;
import de.telnetec.controls.Preferences;
import de.telnetec.controls.ExerciseFiles;
import de.telnetec.geometry.formula.CindyScriptCompiler;
import de.telnetec.geometry.formula.CindyValue;
import de.telnetec.geometry.formula.StringValue;
import de.telnetec.geometry.formula.ValueComparisons;
import de.telnetec.geometry.formula.ValueList;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.ChangeSet;
import de.telnetec.inspector.Inspectable2;
import de.telnetec.inspector.InspectableAttributes;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.UnsupportedAttributeException;
import de.telnetec.math.Bool;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.ArrowType;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.PrimitiveWrapper;
import de.telnetec.ports.ShadedPrimitive;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;
import de.telnetec.toolkit.ColorTable;
import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.Stack;
import java.util.Vector;

/**
 * This is the base element for all visible elements.
 */
@Applet
public abstract class PGElement implements Named, CindyValue, Inspectable2,
		MathValue {

	public final static PGElement[] EMPTY = new PGElement[0];

	private boolean ignoreFlag = false;

	public boolean labelled = true;

	public boolean defaultShow = true;

	/**
	 * Forces the element to be drawn regardless of its algorithm status.
	 */
	public boolean forceDraw;

	public boolean needsRedraw;

	public boolean hiddenFlag;

	/** Set for a line drawn from a wiggly stroke (the element is also tagged "wiggle"). */
	public boolean wiggly;

	/** The element is never drawn. */
	public boolean neverShow;

	public boolean trace;

	public int traceIndex;

	public boolean drawnFlag;

	public boolean boundsSet;

	public boolean suppressCoords;

	/** Set while the element is only shown by a tool, not part of the construction. */
	public boolean temporary;

	/** The auto-hiding visibility flag. */
	public boolean visible = true;
	/** Set while the element is shown in the view ports. */
	public boolean inPorts;
	/** Set by the port index while the element's port is out of the index, and whether it is
	 * sorted into a bucket. */
	public boolean removed, bucketed;
	/** Asked by the element's ports: a ready element's curves are drawn as straight offset lines. */
	public boolean ready;

	/**
	 * Auxillary tag list allowing to add extra interpretations to elements
	 */
	public Vector tags = new Vector();

	public Vector<PGElement> elements = new Vector<PGElement>();

	private Vector<PGElement> children = new Vector<PGElement>();

	public String name;

	/** The construction algorithm of the element. */
	public Algorithm algorithm;

	/** Appearance data bundled in a struct. */
	public PortStyle appearance = PortStyle.defaultStyle;

	public Dispatcher dispatcher;

	public boolean blocked;

	protected PathCollection scribble;

	/** Handler of the pointer marks */
	protected ArrowType pointerHandler;

	protected int traceLength = 100;

	protected int traceSteps = 1;

	protected double traceScale = 1.0;

	protected String hitText;

	/** User attributes, keyed by name. */
	private HashMap<String, String> userAttributes = new HashMap<String, String>();

	/** Scripting functions attached to this element, keyed by name. */
	private HashMap<String, MathValue> userFunctions;

	private TextHelper captionHelper;

	private boolean selected;

	private SimulationElement behavior;

	private boolean inMacro;

	/**
	 * A textual caption to be shown on the display. It may contain script
	 * expressions, which are rendered by the caption helper.
	 */
	private String caption;

	private boolean marked;

	private boolean lockedFlag;

	private boolean pressedFlag;

	private ElementLookup lookup;

	private Inspectable2[] subInspectables;

	private boolean pendingFlag;

	private boolean notifiedFlag;

	/** A textual suffix to be added to labels or captions to annotate elements. */
	private TextHelper suffixText = new TextHelper();

	private boolean markedFlag;

	/** Listeners notified of attribute changes. */
	private ChangeSet changes = new ChangeSet();

	/** The element's regular visibility state. */
	private boolean shown = true;

	/** Global inspector attributes for Cinderella elements. */
	protected static Vector<Attribute> defaultInspectorAttributes;

	static {
		defaultInspectorAttributes = new Vector<Attribute>();
		defaultInspectorAttributes.add(Attribute.NAME);
		defaultInspectorAttributes.add(Attribute.LABEL);
		addBaseAttributes(defaultInspectorAttributes);
		defaultInspectorAttributes.add(Attribute.CAPTION);
		defaultInspectorAttributes.add(Attribute.TRACE);
		defaultInspectorAttributes.add(Attribute.BEHAVIOR);
	}

	public PGElement(Dispatcher readoutpool) {
		this.dispatcher = readoutpool;
	}

	static void addBaseAttributes(Vector<Attribute> vec) {
		vec.add(Attribute.FILL);
		vec.add(Attribute.STROKE);
		vec.add(Attribute.ALPHA);
		vec.add(Attribute.SIZE);
	}

	/**
	 * The map is created on first use, so elements without functions never allocate one.
	 */
	private HashMap<String, MathValue> getUserFunctions() {
		if (userFunctions == null) {
			userFunctions = new HashMap<String, MathValue>();
		}
		return userFunctions;
	}

	/** Scripting: Removes a scripting-function from this element by name. */
	@Override
	public final void removeUserFunction(String funcname) {
		getUserFunctions().remove(funcname);
	}

	/** Scripting: Adds a scripting-function to this element by name. */
	@Override
	public void setUserFunction(String functionname,
			MathValue value) {
		getUserFunctions().put(functionname, value);
	}

	/**
	 * Scripting: Adds a user's function names to the current list.
	 */
	@Override
	public final ValueList addFunctionNames(CindyScriptCompiler cs,
			ValueList data) {
		HashMap<String, MathValue> t = getUserFunctions();
		for (Object functionname : t.keySet()) {
			data.add(new StringValue(cs,(String) functionname));
		}
		return data;
	}

	/** Scripting: Gets a scripting-function of this element by name. */
	@Override
	public final MathValue getUserFunction(String name) {
		return getUserFunctions().get(name);
	}

	@Override
	public final void unregisterListener(GeometryListener cl) {
		this.changes.removeListener(cl);
	}

	@Override
	public final void registerListener(GeometryListener cl) {
		this.changes.addListener(cl);
	}

	/**
	 * A constant array of available inspector attributes.
	 */
	@Override
	public Vector<Attribute> getAttributes() {
		return defaultInspectorAttributes;
	}

	/**
	 * Load-time reader for instances.
	 */
	@Override
	@Load
	public void setAttribute(StringPGPair a1, StringPGPair val) {
		InspectableAttributes.loadAttribute(this, a1, val);
	}

	/**
	 * Scripting-/Inspector-bridge.
	 */
	@Override
	public final void setAttributeString(String attributeName, String src) {
		InspectableAttributes.loadAttributeText(this, attributeName, src);
	}

	@Override
	public void setAttributeValue(Attribute k2,
			AttributeValue val) throws InspectorException {
		switch (k2.getId()) {
		case 0:
			this.setName(val.asString());
			return;

		case 4:
			this.appearance.setFillIndex(val.asInt());
			return;

		case 5: {
			int index = val.asInt();
			// 999 is the value getAttributeValue reports for this id, so writing it back changes
			// nothing. While the style is locked, fill and stroke visibility are set together.
			if (index != 999) {
				this.appearance.setFillOpacity(index);
				if (this.appearance.locked) {
					this.appearance.setStrokeOpacity(val.asInt());
					this.changes.fireChanged(Attribute.OPACITY);
					return;
				}
			}
			break;
		}

		case 12:
			this.appearance.pointSize = (float) val.asInt();
			return;

		case 7:
			this.trace = val.asBoolean();
			return;

		case 120:
			this.appearance.setStrokeIndex(val.asInt());
			return;

		case 121: {
			int index = val.asInt();
			// 999 leaves both visibilities untouched. While the style is locked, setting stroke
			// visibility also sets fill visibility.
			if (index != 999) {
				this.appearance.setStrokeOpacity(val.asInt());
				if (this.appearance.locked) {
					this.appearance.setFillOpacity(val.asInt());
					this.changes.fireChanged(Attribute.OPACITY);
					return;
				}
			}
			break;
		}

		case 159:
			this.appearance.locked = val.asBoolean();
			return;

		case 271:
			this.setCaption(val.asString());
			return;

		case 292:
			// While the style is locked, the fill and stroke opacities are kept equal.
			this.appearance.setFillOpacity(val.asDouble());
			if (this.appearance.locked) {
				this.appearance.setStrokeOpacity(val.asDouble());
				this.changes.fireChanged(Attribute.OPACITY);
				return;
			}
			break;

		case 293:
			this.appearance.setStrokeOpacity(val.asDouble());
			if (this.appearance.locked) {
				this.appearance.setFillOpacity(val.asDouble());
				this.changes.fireChanged(Attribute.OPACITY);
				return;
			}
			break;

		case 314:
			this.appearance.setStrokeRed(val.asDouble());
			return;

		case 315:
			this.appearance.setStrokeGreen(val.asDouble());
			return;

		case 316:
			this.appearance.setStrokeBlue(val.asDouble());
			return;

		case 317:
			this.appearance.setFillRed(val.asDouble());
			return;

		case 318:
			this.appearance.setFillGreen(val.asDouble());
			return;

		case 319:
			this.appearance.setFillBlue(val.asDouble());
			return;

		case 322:
			this.ignoreFlag = val.asBoolean();
			return;

		case 324:
			this.markedFlag = val.asBoolean();
			return;

		default:
			throw new UnsupportedAttributeException(this, k2, val);
		}
	}

	/**
	 * Returns the current attribute value for <code>k2</code>.
	 */
	@Override
	public Object getAttributeValue(Attribute k2) {
		switch (k2.getId()) {
		case 0:
			return name;

		case 4:
			return this.appearance.fillIndex;

		case 5:
		case 121:
			// Both visibility ids always read back as 999, which the setter treats as no change.
			return 999;

		case 12:
			return this.appearance.getPointSize();

		case 7:
			return this.trace;

		case 107:
			return this.algorithm.getSimpleClassName() + "("
					+ this.algorithm.getDescription((ExpressionFormatter) null) + ")";

		case 120:
			return this.appearance.strokeIndex;

		case 159:
			return this.appearance.locked;

		case 270:
			return this.visible;

		case 271:
			return this.caption;

		case 292:
			return this.appearance.getFillOpacity();

		case 293:
			return this.appearance.getStrokeOpacity();

		case 314:
			return this.appearance.getStrokeRed();

		case 315:
			return this.appearance.getStrokeGreen();

		case 316:
			return this.appearance.getStrokeBlue();

		case 317:
			return this.appearance.getFillRed();

		case 318:
			return this.appearance.getFillGreen();

		case 319:
			return this.appearance.getFillBlue();

		case 322:
			return this.ignoreFlag;

		case 324:
			return this.markedFlag;

		default:

		}
		throw new UnsupportedAttributeException(this, k2, null);
	}

	/**
	 * The sub-inspectables: algorithm, behavior and pointer handler.
	 */
	@Override
	public Inspectable2[] getChildren() {
		// The array is built once and cached. setBehavior and setPointerHandler clear the cache so
		// the next call picks up the new behavior or pointer handler.
		if (subInspectables == null) {
			subInspectables = new Inspectable2[] { this.algorithm, this.behavior,
					this.pointerHandler };
		}
		return subInspectables;
	}

	public final boolean isLocked() {
		return this.lockedFlag;
	}

	public final void setLocked(boolean locked) {
		this.lockedFlag = locked;
	}

	@Override
	public int getType() {
		return 11;
	}

	public final ArrowType getPointerHandler() {
		return this.pointerHandler;
	}

	public final double getTraceScale() {
		return this.traceScale;
	}

	public final int getTraceLength() {
		return this.traceLength;
	}

	/**
	 * Never less than 1, even if traceParam loaded 0 or a negative step count.
	 */
	public final int getTraceSteps() {
		return Math.max(this.traceSteps, 1);
	}

	public final boolean isInMacro() {
		return this.inMacro;
	}

	public final void setInMacro(boolean m) {
		this.inMacro = m;
	}

	@Load
	public void setInMacro() {
		this.inMacro = true;
	}

	@Load
	public void setFillColor(Complex c) {
		this.appearance.setStrokeIndex((int) c.re);
	}

	@Load
	public void setVisibilityFill(Complex c) {
		this.appearance.setStrokeOpacity((int) c.re);
	}

	/**
	 * Returns the caption string of this element, if any.
	 */
	public final String getCaptionText() {
		// A non-empty caption is rendered through its helper, otherwise the name is used. The
		// suffix is appended only to a non-null result, so a nameless element without a caption
		// yields null.
		String result = (this.caption != null && this.caption.length() > 0) ? this.captionHelper
				.render(null)
				: this.name;
		if (result != null) {
			return result.concat(this.suffixText.render(null));
		}
		return result;
	}

	/**
	 * Only acts when the lookup reports the name as available. If another element already holds
	 * the name, the two swap names: the other element first gets a fresh free name so the name is
	 * released, this element takes it, and then the other element gets this element's old name.
	 * Without the temporary name, two elements would hold the same label partway through the swap.
	 */
	public final void setName(String name) {
		if (lookup.isNameAvailable(name)) {
			// Is name already associated with an element?
			PGElement other = lookup.getElement(name);
			if (other != null) {
				String otherName = lookup.nextFreeName();
				String oldName = this.name;

				// swaping names
				this.lookup.setLabel(other, otherName);
				this.lookup.setLabel(this, name);
				this.lookup.setLabel(other, oldName);
				other.algorithm.update();
			} else {
				this.lookup.setLabel(this, name);
			}
			if (this.algorithm != null) {
				this.algorithm.update();
			}
		}
	}

	/**
	 * Attaches a new caption to this element. This string may contain texts
	 * regions to be interpreted as CindyScript expressions when the caption is
	 * rendered.
	 * 
	 * @param captionText
	 */
	public final void setCaption(String captionText) {
		this.caption = captionText;
		this.captionHelper = new TextHelper();
		this.captionHelper.attach(this.dispatcher);
		this.captionHelper.parse(this.caption);
	}

	public boolean hasMovableAlgorithm() {
		if ((this.algorithm instanceof PointSetAlgorithm)
				&& (!appearance.isInverted())
				|| ((this.algorithm instanceof FlaggedAlgorithm) && ((FlaggedAlgorithm) this.algorithm)
						.isFlagged())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		// This quoted form is the element reference used in every line writeTo emits.
		return (this.name == null) ? "null"
				: (ExerciseFiles.quoteString(this.name));
	}

	public final String getNameOrDefault() {
		return (this.name == null) ? "_" : this.name;
	}

	public String formatLabel(ExpressionFormatter format) {
		return "_";
	}

	/** Name of a nameless element. */
	public static String getDefaultName() {
		return "_";
	}

	public boolean isSpecialElement() {
		return false;
	}

	public void setStyle(PortStyle parsed) {
		this.appearance = parsed;
	}

	public void applyStyle(Defaults defs) {
		this.appearance = defs.createLineStyle();
	}

	/** Tells if this is currently selected. */
	@Override
	public final boolean isSelected() {
		return this.selected;
	}

	/**
	 * Stores the selection state inside the element and updates the algorithm.
	 * Elements that are never shown ignore selection changes.
	 */
	protected void setSelected(boolean selected) {
		// Elements that are never shown cannot become selected.
		if (this.neverShow) {
			return;
		} else {
			this.selected = selected;
			if (this.algorithm != null) {
				this.algorithm.update();
			}
		}
	}

	public boolean isIncidentWith(PGElement test) {
		return false;
	}

	public boolean isValidElement() {
		return true;
	}

	public void writeState(TypeSevenElement out) {
	}

	public void readState(TypeSevenElement in) {
	}

	public boolean isVisibleNow() {
		return false;
	}

	/** Whether the element's position is real; elements without coordinates count as real. */
	public boolean isReal() {
		return true;
	}

	public Vec getPoint() {
		return null;
	}

	public Point2D2 findHit(ViewPort bport, int i, int j) {
		return null;
	}

	@Load
	public void setColorFill(Complex c) {
		this.appearance.setStrokeIndex((int) c.re);
	}

	@Load
	public void setAWTColor(Complex c) {
		this.appearance.setFillColor(new Color((int) c.re));
	}

	@Load
	public void setAWTlpha(Complex c) {
		this.appearance.setFillOpacity(c.re);
	}

	@Load
	public void setAWTColorFill(Complex c) {
		this.appearance.setStrokeColor(new Color((int) c.re));
	}

	@Load
	public void setBasis(StringPGPair basis) {
		// Ignored unless the pair carries a BasisElement. The geometry is recomputed after the
		// inputs are replaced.
		if (basis != null && basis.element instanceof BasisElement) {
			this.algorithm.setTransform(((BasisElement) basis.element).euclidean);
			this.algorithm.updateGeometry();
		}
	}

	@Load
	public void renderOn() {
		this.appearance.shadow = true;
	}

	@Load
	public void renderLociOn() {
		this.appearance.flipped = true;
	}

	@Load
	public void neverShow() {
		this.neverShow = true;
	}

	@Load
	public void setDraftingPoints(Complex c) {
		if (this instanceof DraftingLocus)
			((DraftingLocus) this).draftingPoints = (int) c.re;
	}

	/**
	 * Writes the element's appearance, scribble, flags and user attributes.
	 * 
	 * @param out
	 *            The file sink for the element.
	 */
	public void writeTo(PrintWriter out, ParserHelper h) {
		// Each line written here is a call to one of this class's @Load methods, named by the
		// quoted element name. Renaming any of those methods breaks reading the saved file back.
		writeAppearance(out);

		h.writeAttributes(this.toString(), this);

		if (this.scribble != null) {
			// setScribble has to be written before the strokes, because newStroke and
			// addScribblePoint do nothing while the scribble is null.
			out.println("  " + this + ".setScribble();");
			for (int i = 0; i < this.scribble.paths.size(); i++) {
				out.println("   " + this + ".newStroke();");
				Vector v = (Vector) this.scribble.paths.elementAt(i);
				for (int j = 0; j < v.size(); j++) {
					Point2D2 p = (Point2D2) v.elementAt(j);
					// Coordinates are cast to float on output, so saving and reloading can lose
					// precision.
					out.println("    " + this + ".addScribblePoint(" + (float) p.x
							+ "," + (float) p.y + ");");
				}
				// Written after every stroke while the scribble is closed. setScribble starts
				// the scribble open on load.
				if (this.scribble.closed) {
					out.println("   " + this + ".geometricScribble();");
				}
			}
		}
		if (this.inMacro) {
			out.println(this + ".setInMacro();");
		}
		if (this.suppressCoords) {
			out.println(this + ".suppressCoords();");
		}
		if (this.neverShow) {
			out.println(this + ".neverShow();");
		}
		if (this.trace) {
			out.println(this + ".traceOn();");
			out.println(this + ".traceParam(" + this.traceLength + ","
					+ this.traceSteps + "," + this.traceScale + ");");
		}
		// Entries with a null value are not written.
		if (!this.userAttributes.isEmpty()) {
			Set<String> keys = this.userAttributes.keySet();
			for (String key : keys) {
				Object value = this.userAttributes.get(key);
				if (value != null)
					out.println(this + ".setUserAttribute("
							+ (ExerciseFiles.quoteString(key))
							+ ","
							+ (ExerciseFiles.quoteString(value.toString()))
							+ ");");
			}
		}

	}

	/** Writes the element's appearance; the writer used where no parser helper is at hand. */
	public void writeTo(PrintWriter out) {
		writeAppearance(out);
	}

	/** Whether the element's matrix vanishes; only conics have one. */
	public boolean isZeroMatrix() {
		return false;
	}

	public void writeAppearance(PrintWriter out) {

		// Compared by reference, so only that exact shared style instance is skipped. A separate
		// style with equal values is still written.
		if (this.appearance == ShadedPrimitive.defaultStyle)
			return;

		String p = this.toString();
		// The style's toString output goes directly after the method name, so it has to form the
		// call's argument list, parentheses included.
		out.println(p + ".setAppearance" + this.appearance + ";");
		if (this.appearance.shadow) {
			out.println(p + ".renderOn();");
		}
		if (this.appearance.flipped) {
			out.println(p + ".renderLociOn();");
		}
		if (!this.appearance.showLabel) {
			out.println(p + ".noPBorder();");
		}
		if (this.appearance.highlighted) {
			out.println(p + ".setLBorder();");
		}
	}

	@Load
	public void setScribble() {
		this.scribble = new PathCollection();
		this.scribble.closed = false;
	}

	@Load
	public void newStroke() {
		if (this.scribble != null) {
			this.scribble.startPath();
		}
	}

	@Load
	public void geometricScribble() {
		if (this.scribble != null) {
			this.scribble.closed = true;
		}
	}

	@Load
	public void addScribblePoint(Complex x, Complex y) {
		Point2D2 p = new Point2D2(x.re, y.re);
		if (this.scribble != null) {
			this.scribble.addPoint(p);
		}
	}

	@Load
	public void traceParam(Complex a, Complex b, Complex c) {
		// Values are stored as given. Only getTraceSteps enforces a minimum.
		this.traceLength = (int) a.re;
		this.traceSteps = (int) b.re;
		this.traceScale = c.re;
	}

	@Load
	public void setAlgData(StringPGPair name, Complex c) {
		this.algorithm.setComplexValue(name.text, c);
	}

	@Load
	public String setAppearance(Complex st, Complex fill, Complex cr,
			Complex cg, Complex cb, Complex alpha, Bool dash, Bool mark) {
		// Alpha is stored in tenths. 999 means unset and becomes 10, which is full opacity (10 /
		// 10.0 = 1.0). A value of 5 gives 0.5.
		int i = (int) alpha.re;
		// 999 marks an unset alpha
		if (i == 999) {
			i = 10;
		}
		int s = (int) st.re;
		int r = (int) fill.re;
		int cR = (int) cr.re;
		int cG = (int) cg.re;
		int cB = (int) cb.re;
		setStyle(new PortStyle(s, r, cR, cG, cB, i / 10.0f, dash.value,
				mark.value, 32));
		return appearance.toString();
	}

	@Load
	public void traceOn() {
		this.trace = true;
	}

	@Load
	public void suppressCoords() {
		this.suppressCoords = true;
	}

	@Load
	public void setPlane(Complex opp) {
		this.appearance.setAlpha((int) opp.re);
	}

	@Load
	public void noPBorder() {
		this.appearance.showLabel = false;
	}

	@Load
	public void noLBorder() {
		this.appearance.highlighted = false;
	}

	@Load
	public void setPBorder() {
		this.appearance.showLabel = true;
	}

	@Load
	public void setLBorder() {
		this.appearance.highlighted = true;
	}

	public void refreshVisibility() {
		// Visible only if the algorithm is constructed and every non-null input is visible. Null
		// inputs are skipped rather than making the element invisible.
		this.visible = this.algorithm.isConstructed();
		for (PGElement p2 : this.algorithm.getInputs()) {
			if (p2 != null) {
				this.visible &= p2.visible;
			}
		}
	}

	public boolean isFixedSize() {
		return false;
	}

	public String getTypeName() {
		return "E";
	}

	public final String joinChildren() {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < this.children.size(); ++i) {
			if (i > 0) {
				b.append(", ");
			}
			String s = this.children.elementAt(i).toString();
			// Drops the first and last character of each child's string, which are the quotes
			// toString puts around a name.
			b.append(s.substring(1, s.length() - 1));
		}
		return b.toString();
	}

	/**
	 * Returns true if this element has a tag <code>tag</code> defined.
	 * 
	 * @param tag
	 *            A string specifing a tag
	 * @return
	 */
	public final boolean hasTag(String tag) {
		for (int i = 0; i < this.tags.size(); i++) {
			String X = (String) this.tags.elementAt(i);
			if (X.equals(tag)) {
				return true;
			}
		}
		return false;
	}

	public boolean acceptsChild(PGElement p) {
		return false;
	}

	/*
	 * Opacity of the style, or zero if the element is not shown.
	 */
	public final double getOpacity(PortStyle props) {
		// An element that is not shown has opacity 0, whatever its style says.
		if (!this.shown) {
			return 0.0;
		}
		return (props.getFillOpacity());
	}

	private double getStrokeAlpha(PortStyle props) {
		if (!this.shown) {
			return 0.0;
		}

		return (props.getStrokeOpacity());
	}

	public Color getFillColor() {
		// A negative fill index means an explicit RGB value. Otherwise the index selects an entry
		// in the dispatcher's color scheme.
		if (this.appearance.fillIndex < 0) {
			return Colors.withScaledAlpha(this.appearance.getFillColor(),
					this.getOpacity(this.appearance));
		}

		return this.dispatcher.colorScheme.colorAt(this.appearance.fillIndex,
				this.getOpacity(this.appearance));
	}

	public Color colorForFill(PortStyle a, ColorTable table) {
		return table.colorAt(a.fillIndex, getOpacity(a));
	}

	public final Color colorForStroke(PortStyle a, ColorTable table) {

		// A non-negative stroke index selects a table color. Otherwise the explicit RGB value is
		// used.
		if (a.strokeIndex >= 0) {
			return table.colorAt(a.strokeIndex, getStrokeAlpha(a));
		}
		return Colors.withScaledAlpha(a.getStrokeColor(), getStrokeAlpha(a));
	}

	public final Color colorForFallback(PortStyle a, ColorTable table) {
		if (a.fillIndex != -1) {
			// Opacity is never below 0.1 here, so even an unshown element keeps a faint color.
			return table.colorAt(a.fillIndex, Math.max(getOpacity(a), 0.1));
		}
		return Colors.withScaledAlpha(a.getFillColor(), Math
				.max(getOpacity(a), 0.1));
	}

	public boolean isLabelVisible() {
		return false;
	}

	public void onRefresh() {
	}

	/**
	 * Several names map to the same id: label, name and identifier give 10; labelled and labeled
	 * give 16; printlabel and caption give 17. Any other name goes to the behavior, or gives 0
	 * when there is none.
	 */
	public int getAttributeIndex(String name) {
		if (name.equals("trace"))
			return 14;
		else if (name.equals("tracelength"))
			return 15;
		else if (name.equals("fillcolor"))
			return 37;
		else if (name.equals("fillcolorhsb"))
			return 41;
		else if (name.equals("color"))
			return 20;
		else if (name.equals("colorhsb"))
			return 31;
		else if (name.equals("isshowing"))
			return 32;
		else if (name.equals("visible"))
			return 24;
		else if (name.equals("alpha"))
			return 33;
		else if (name.equals("fillalpha"))
			return 38;
		else if (name.equals("pointer"))
			return 8;
		else if (name.equals("label"))
			return 10;
		else if (name.equals("name"))
			return 10;
		else if (name.equals("identifier"))
			return 10;
		else if (name.equals("labelled"))
			return 16;
		else if (name.equals("labeled"))
			return 16;
		else if (name.equals("printlabel"))
			return 17;
		else if (name.equals("caption"))
			return 17;
		else if (name.equals("selected"))
			return 19;
		else
			return behavior != null ? behavior.getPropertyId(name) : 0;
	}

	public MathValue getPlaceholder() {
		return Placeholder.INSTANCE;
	}

	public MathValue getPlaceholderValue() {
		return Placeholder.INSTANCE;
	}

	private static ValueList colorToValueList(Color tourank) {
		ValueList lv = new ValueList();
		// Channels are scaled from 0..255 to 0..1, e.g. 255 becomes 1.0 and 0 becomes 0.0.
		lv.setVector3(tourank.getRed() / 255.0, tourank.getGreen() / 255.0,
				tourank.getBlue() / 255.0);
		return lv;
	}

	private static ValueList colorToHsbList(Color c) {
		ValueList lv = new ValueList();
		// Returns hue, saturation and brightness, each in 0..1.
		float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(),
				null);
		lv.setVector3(hsb[0], hsb[1], hsb[2]);
		return lv;
	}

	protected final StringValue makeStringValue(String string) {
		return new StringValue((CindyScriptCompiler) dispatcher.getScriptCompiler(
				"de.telnetec.geometry.formula.CindyScriptCompiler"), string);
	}

	public MathValue getAttribute(int aid) {
		// A nameless element returns the placeholder for every attribute id.
		if (this.name == null) {
			return Placeholder.INSTANCE;
		}

		switch (aid) {
		case 14:
			return new Bool(this.trace);
		case 15:
			return new Complex(this.traceLength);
		case 8:
			// The pointer attribute is the element itself.
			return this;
		case 10:
			return makeStringValue(this.name);
		case 17:
			return makeStringValue(this.caption == null ? "" : this.caption);
		case 16:
			return new Bool(this.appearance.showLabel);
		case 33:
			return new Complex(this.appearance.getFillOpacity());
		case 38:
			return new Complex(this.appearance.getStrokeOpacity());
		case 20:
			return colorToValueList(this.getFillColor());
		case 41:
			return colorToHsbList(this.colorForStroke(this.appearance,
					this.dispatcher.colorScheme));
		case 31:
			return colorToHsbList(this.getFillColor());
		case 19:
			return new Bool(this.selected);
		case 24:
			return new Bool(this.shown);
		case 32:
			return new Bool(this.visible);
		case 37:
			return colorToValueList(this.colorForStroke(this.appearance,
					this.dispatcher.colorScheme));
		// Ids not handled here, including 0 from an unknown name, go to the behavior if there is
		// one.
		default: {
			if (this.behavior != null) {
				return behavior.getPropertyValue(aid);
			} else {
				return Placeholder.INSTANCE;
			}
		}
		}
	}

	public void setAttribute(int aid, MathValue value, Construction2 change) {
		switch (aid) {
		case 15:
			// Values of the wrong type, and null values, are ignored without error. Type 2 is read
			// as Complex, type 1 as Bool and type 14 as ValueList.
			if (value != null && value.getType() == COMPLEX)
				this.traceLength = (int) ((Complex) value).re;
			return;
		case 14:
			if (value != null && value.getType() == BOOL)
				this.trace = ((Bool) value).value;
			return;
		case 17:
			// An empty value leaves the caption unchanged.
			if (!value.isEmpty()) {
				setCaption(value.asText(dispatcher.observers));
				this.algorithm.update();
			}
			return;
		case 16:
			if (value != null && value.getType() == BOOL)
				this.appearance.showLabel = ((Bool) value).value;
			return;
		case 19:
			if (value != null && value.getType() == BOOL)
				this.dispatcher.construction.setElementSelected(this,
						((Bool) value).value);
			return;
		case 24:
			if (value != null && value.getType() == BOOL) {
				this.shown = ((Bool) value).value;
				this.algorithm.update();
			}
			return;
		case 32:
			if (value != null && value.getType() == BOOL) {
				this.visible = ((Bool) value).value;
				this.algorithm.update();
			}
			return;
		case 37:
			if (value != null && value.getType() == LIST) {
				Vec v3 = ((ValueList) value).toVec();
				if (v3 == null)
					return;
				// Components are scaled from 0..1 to 0..255, truncated, then clamped. 0.5 gives
				// 127, 1.2 gives 306 and is clamped to 255, and -0.1 gives 0.
				int r = (int) (v3.realX * 255);
				int g = (int) (v3.realY * 255);
				int b = (int) (v3.realZ * 255);
				r = Math.min(Math.max(r, 0), 255);
				g = Math.min(Math.max(g, 0), 255);
				b = Math.min(Math.max(b, 0), 255);
				this.appearance.setStrokeColor(Colors.rgbColor(r, g, b));
				this.algorithm.update();
			}
			// A single real number sets all three channels to the same value, i.e. a gray: 0.5
			// gives (127, 127, 127).
			if (value != null && value.getType() == COMPLEX) {
				Complex v3 = (Complex) value;
				if (v3 == null)
					return;
				int r = (int) (v3.re * 255);
				int g = (int) (v3.re * 255);
				int b = (int) (v3.re * 255);
				r = Math.min(Math.max(r, 0), 255);
				g = Math.min(Math.max(g, 0), 255);
				b = Math.min(Math.max(b, 0), 255);
				this.appearance.setStrokeColor(Colors.rgbColor(r, g, b));
				this.algorithm.update();
			}
			return;
		case 33:
			if (value != null && value.getType() == COMPLEX) {
				double o = ((Complex) value).re;
				// Opacity is clamped to [0, 1]: 1.5 becomes 1 and -0.2 becomes 0.
				o = o < 0 ? 0 : (o > 1 ? 1 : o);
				this.appearance.setFillOpacity(o);
				this.algorithm.update();
			}
			return;
		case 38:
			if (value != null && value.getType() == COMPLEX) {
				double o = ((Complex) value).re;
				o = o < 0 ? 0 : (o > 1 ? 1 : o);
				this.appearance.setStrokeOpacity(o);
				this.algorithm.update();
			}
			return;
		case 20:
			if (value != null && value.getType() == LIST) {
				Vec v3 = ((ValueList) value).toVec();
				if (v3 == null)
					return;
				int r = (int) (v3.realX * 255);
				int g = (int) (v3.realY * 255);
				int b = (int) (v3.realZ * 255);
				r = Math.min(Math.max(r, 0), 255);
				g = Math.min(Math.max(g, 0), 255);
				b = Math.min(Math.max(b, 0), 255);
				this.appearance.setFillColor(Colors.rgbColor(r, g, b));
				this.algorithm.update();
			}
			if (value != null && value.getType() == COMPLEX) {
				Complex v3 = (Complex) value;
				if (v3 == null)
					return;
				int r = (int) (v3.re * 255);
				int g = (int) (v3.re * 255);
				int b = (int) (v3.re * 255);
				r = Math.min(Math.max(r, 0), 255);
				g = Math.min(Math.max(g, 0), 255);
				b = Math.min(Math.max(b, 0), 255);
				this.appearance.setFillColor(Colors.rgbColor(r, g, b));
				this.algorithm.update();
			}
			return;

		case 31:
			if (value != null && value.getType() == LIST) {
				Vec v3 = ((ValueList) value).toVec();
				if (v3 == null)
					return;
				float h = (float) v3.realX;
				float s = (float) v3.realY;
				float b = (float) v3.realZ;
				// The hue wraps into [0, 1) before clamping: 1.25 becomes 0.25 and -0.25 becomes
				// 0.75. Saturation and brightness are only clamped.
				h = h - (float) Math.floor(h);
				h = Math.min(Math.max(h, 0), 1);
				s = Math.min(Math.max(s, 0), 1);
				b = Math.min(Math.max(b, 0), 1);
				int rb = Color.HSBtoRGB(h, s, b);
				// HSBtoRGB returns packed ARGB, so red is bits 16 to 23, green bits 8 to 15, and
				// blue the low byte.
				int r = rb >> 16 & 0xff;
				int g = rb >> 8 & 0xff;
				int bl = rb & 0xff;
				this.appearance.setFillColor(Colors.rgbColor(r, g, bl));
				this.algorithm.update();
			}
			return;

		case 41:
			if (value != null && value.getType() == LIST) {
				Vec v3 = ((ValueList) value).toVec();
				if (v3 == null)
					return;
				float h = (float) v3.realX;
				float s = (float) v3.realY;
				float b = (float) v3.realZ;
				h = h - (float) Math.floor(h);
				h = Math.min(Math.max(h, 0), 1);
				s = Math.min(Math.max(s, 0), 1);
				b = Math.min(Math.max(b, 0), 1);
				int rb = Color.HSBtoRGB(h, s, b);
				int r = rb >> 16 & 0xff;
				int g = rb >> 8 & 0xff;
				int bl = rb & 0xff;
				this.appearance.setStrokeColor(Colors.rgbColor(r, g, bl));
				this.algorithm.update();
			}
			return;

		default: {
			if (this.behavior != null) {
				behavior.setPropertyValue(aid, value, change);
			}
		}
		}
	}

	/** This converts the element into its port representation. */
	public abstract ElementPort accept(PrimitiveWrapper wrapper);

	/**
	 * Adds a user attribute key value pair to internal map
	 * 
	 * @param key
	 *            The attributes name
	 * @param value
	 *            The attributes value
	 */
	@Load
	public void setUserAttribute(String key, String value) {
		this.userAttributes.put(key, value);
	}

	/**
	 * Adds a user attribute key value pair to internal map
	 * 
	 * @param key
	 *            The attributes name
	 * @param value
	 *            The attributes value
	 */
	@Load
	public void setUserAttribute(StringPGPair key, StringPGPair value) {
		this.userAttributes.put(key.text, value.text);
	}

	/**
	 * Gets a user attribute string value defined by a key value pair
	 * 
	 * @param key
	 *            The attributes name
	 * @return The attributes value
	 */
	public final String getUserAttribute(String key) {
		return this.userAttributes.get(key);
	}

	/**
	 * Checks if this element is to be drawn for the given render flag.
	 */
	public final boolean isDrawable(int renderFlag) {
		// Drawn if any of these hold: its algorithm's update count differs from the flag
		// and it is labelled, its line style is 2, it has a scribble with shadow on, or drawing is
		// forced.
		return (this.algorithm.getUpdateCount() != renderFlag && this.labelled)
				|| this.appearance.lineStyle == 2
				|| this.scribble != null && this.appearance.shadow
				|| this.forceDraw;
	}

	public void attachTo(Dispatcher manager) {
	}

	@Override
	public final boolean isMarked() {
		return this.marked;
	}

	/** Mark/Unmark. */
	public final void setMarked(boolean marked) {
		this.marked = marked;
	}

	public boolean isTransformable() {
		return false;
	}

	public final PathCollection getScribble() {
		return this.scribble;
	}
	
	/**
	 * Adds a scribble to this element
	 * 
	 * @param s
	 */
	public void attachScribble(PathCollection s, Dispatcher as) {
		this.scribble = s;
		// Without an appearance, the scribble is stored but no zoom or fade is applied.
		if (appearance == null)
			return;
		// With the animate preference on, a fade task is scheduled after 1 ms. Otherwise the zoom
		// is set to its final value at once.
		if (Preferences.getBoolean("scribble.animate", false)) {
			Application.commandQueue.schedule(new FadeTask(this, as), 1L);
		} else {
			appearance.setZoom(15.0);
		}
	}

	public final boolean isPressed() {
		return this.pressedFlag;
	}

	public final void setPressed(boolean pressed) {
		this.pressedFlag = pressed;
	}

	/**
	 * Connects this element to a name lookup. The name is dropped if it
	 * already belongs to another element there.
	 */
	public final void attachLookup(ElementLookup a) {
		// A name that the lookup already maps to a different element is dropped, so this element
		// becomes nameless rather than sharing the name.
		this.lookup = a;
		if (this.name != null) {
			PGElement master_in_this_construction = a.getElement(this.name);
			if (master_in_this_construction != this
					&& master_in_this_construction != null) {
				this.name = null;
			}
		}
	}

	/**
	 * Recomputes the element's label text through its algorithm.
	 * 
	 * @return true if a label text has been computed, false otherwise.
	 */
	public boolean updateLabel(Construction3 d) {
		hitText = this.algorithm.describe(this, d);
		return hitText != null;
	}

	public final String getLabelText() {
		return hitText;
	}

	/**
	 * Returns true if this element's label is initialized.
	 */
	public final boolean hasLabelText() {
		return hitText != null;
	}

	/**
	 * Resets the label text.
	 */
	public final void clearLabelText() {
		this.hitText = null;
	}

	public final SimulationElement getBehavior() {
		return this.behavior;
	}

	public final void setBehavior(SimulationElement behavior) {

		// The behavior cannot be replaced while the element is selected.
		if (this.selected) {
			throw new IllegalAccessError(
					"SetBehavior called with selected element!");
		} else {
			this.behavior = behavior;
			this.subInspectables = null;
		}
	}

	public final ArrowType getPointerHandlerOrNull() {
		return this.pointerHandler;
	}

	public final void setPointerHandler(ArrowType m) {
		this.pointerHandler = m;
		this.subInspectables = null;
	}

	/**
	 * Returns an iterator of the element's custom attribute (keys)
	 * 
	 * @return The key set
	 */
	public final Iterator userAttributeNames() {
		return this.userAttributes.keySet().iterator();
	}

	public final void markPending() {
		this.pendingFlag = true;
	}

	public final boolean isPending() {
		return this.pendingFlag;
	}

	public boolean isHitAt(int base, int param, ViewPort port) {
		return false;
	}

	public boolean isDraggable(){
		return false;
	}

	public void onSelectionChanged(boolean b) {
	}

	public boolean isSpecialFlag() {
		return false;
	}

	/** Whether other stands for the same geometric object as this. */
	public boolean isSameAs(PGElement other) {
		return false;
	}

	/** The building rule stored by reduceInput, or null. */
	public final String hitText() {
		return hitText;
	}

	public boolean isPoint() {
		return false;
	}

	/** Whether this is a point or line given by homogeneous coordinates. */
	public boolean isFlat() {
		return false;
	}

	public boolean isSelectable() {
		return false;
	}

	public boolean isDegenerate() {
		return false;
	}

	public boolean isTextElement() {
		return false;
	}

	public boolean isDockable() {
		return false;
	}

	/** Toggles a selection the element handles itself; false when it has none. */
	public boolean toggleSelect() {
		return false;
	}

	/** Moves the element by a mouse drag to (x, y) in the view; false when it does not move. */
	public boolean dragTo(int x, int y, ViewPort view) {
		return false;
	}

	/** Prefix of the labels given to new elements of this kind. */
	public String getLabelPrefix() {
		return getTypeName();
	}

	/** Writes the building rule of this element as hit text; false when it has none. */
	public boolean reduceInput(Construction3 kind) {
		return false;
	}

	/** Whether scripts read the element as its value (getValue) rather than as the element. */
	public boolean isValueElement() {
		return false;
	}

	/** The value the element stands for in scripts. */
	public MathValue getValue() {
		return getPlaceholderValue();
	}

	/** Whether the user may move the element: its style is not inverted (locked). */
	public boolean isUnlocked() {
		return !appearance.isInverted();
	}

	/** Releases what the element holds outside the construction; plain elements hold nothing. */
	public void detach() {
	}

	// Hooks that the element kinds override; the plain element has none of these features.

	public boolean hasBasis() {
		return false;
	}

	public boolean isInvariant() {
		return false;
	}

	public boolean isCopyable() {
		return false;
	}

	/** Carries out the element's own action (a button, a transformation); false when none. */
	public boolean execute() {
		return false;
	}

	public boolean performAction() {
		return false;
	}

	public boolean isActionElement() {
		return false;
	}

	public boolean isChecked() {
		return false;
	}

	public boolean isCrossing() {
		return false;
	}

	public boolean isPlottable() {
		return false;
	}

	public boolean isMapping() {
		return false;
	}

	/** The image of a point under the element's map, or null when it is no map. */
	public Vec mapPoint(Vec point) {
		return null;
	}

	public boolean canAttach(PGElement element) {
		return false;
	}

	public boolean canBind(PGElement element) {
		return false;
	}

	public boolean isDependentOn(PGElement element) {
		return false;
	}

	public void setFollowTracer(boolean follow) {
	}

	public void setVariable(String name, MathValue value) {
	}

	/** Registers the element with the dispatcher's observers; plain elements observe nothing. */
	public void registerObservers(Dispatcher dispatcher) {
	}

	/** The attribute that holds the element's image, or null when it shows none. */
	public Attribute getImageOption() {
		return null;
	}

	public MathValue getDefaultFormula() {
		return getPlaceholder();
	}

	public MathValue getVec2Formula() {
		return getPlaceholder();
	}

	public MathValue getVecFormula() {
		return getPlaceholder();
	}

	public final PGElement[] getInputs() {
		return this.algorithm.getInputs();
	}

	public final boolean isNotified() {
		return this.notifiedFlag;
	}

	public final void markNotified(boolean b) {
		this.notifiedFlag = b;
	}

	/**
	 * Sets the suffix added to the caption text.
	 */
	public final void setSuffixText(String suffix) {
		this.suffixText.attach(this.dispatcher);
		this.suffixText.parse(suffix);
	}

	public boolean isContainer() {
		return false;
	}

	/**
	 * @return The inspectors default attribute for this element or NULL when
	 *         there is none
	 */
	public Attribute getDefaultAttribute() {
		return null;
	}

	public void applyStackValue(Stack<Object> ignoreList) {
		if (!ignoreList.isEmpty()) {
			System.out.println("Problem reading XML for " + name);
			System.out.println("Found " + ignoreList.size()
					+ " ignored things");
		}
		// The list is always cleared, whether or not anything was reported.
		ignoreList.clear();
	}

	public final void setMarkedFlag(boolean marked) {
		markedFlag = marked;
	}

	@Override
	public String toText() {
		if (this.name != null) {
			return this.name;
		} else {
			return Placeholder.INSTANCE.toText();
		}
	}

	@Override
	public String asText(ExpressionFormatter formatter) {
		return toText();
	}

	@Override
	public boolean isSpecial() {
		return false;
	}

	@Override
	public boolean isNumeric() {
		return false;
	}

	public void applyComplex(Complex toolAffectedValue, Construction2 tracker) {
	}

	public void applyVec(Vec x, Construction2 id) {
	}

	public void applyList(ValueList x, Construction2 id) {
	}

	public boolean isLocalOnly() {
		return false;
	}

	public final String getAttributeString(int k3) {

		MathValue temp = getAttribute(k3);
		// Only complex values (type 2) are formatted. Any other attribute gives "---".
		if (temp.getType() == COMPLEX) {
			return Complex.formatWith(((Complex) temp).re, ((Complex) temp).im,
					ExpressionFormatter.decimalFormats[2]);
		}

		return "---";
	}

	public boolean isAnimatable() {
		return false;
	}
	
	@Override
	public MathValue copyAsComplex() {
		return this;
	}
	
	@Override
	public final boolean isEmpty() {
		return false;
	}
	
	@Override
	public final boolean isNonZero() {
		return true;
	}
	
	@Override
	public boolean isUnset() {
		return false;
	}
	
	@Override
	public final double getReal() {
		return 0;
	}

	@Override
	public final void onTransform(Vec t) {
	}

	@Override
	public final String toPlainString() {
		String res = getCaptionText();
		// Strips one pair of enclosing dollar signs, e.g. "$x$" becomes "x". A lone "$" is left as
		// it is.
		if(res != null && res.length() > 1 && res.endsWith("$") && res.startsWith("$")) {
			res = res.substring(1, res.length()-1);
		}
		return res;
	}
	
	@Override
	public MathValue self() {
		return this;
	}
	
	@Override
	public boolean isLessThan(MathValue t) {
		// Type 11 is what getType returns for elements, so two elements are ordered by comparing
		// their names as strings.
		if(t.getType() == 11) {
			String arg1 = ((PGElement)t).name;
			if(name.compareTo(arg1) < 0)
				return true;
			else 
				return false;
		} 
		return ValueComparisons.lessThan(this, t);
	}
	
	@Override
	public ValueList toFormula() {
		ValueList pgp = new ValueList();
		pgp.add(this);
		return pgp;
	}
	
	public final boolean isShownNow() {
		return shown;
	}
	

	public final boolean isShown() {
		return shown;
	}
	
	
	public final void setShown(boolean sown) {
		shown = sown;
	}
	
	public static void initStatics() {
		
	}
}
