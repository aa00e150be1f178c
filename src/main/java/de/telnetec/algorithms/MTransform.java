/*
 * Builds a multi-element made of repeatedly transformed copies of one source element (a point,
 * segment, line, conic, locus or polygon), driven by the pattern and marker count of a PGTG.
 * acceptsArguments and setElements pick an inputType code from the source's class, and setElements
 * also primes the inner Transform creator with the source and the TG's first transform tool.
 * createElements, and later buildElements, call the creator once per marker and store each result
 * in the PGMElement in walk order; for point sources with connect-the-dots on, they then append
 * one segment per operator pair. updateGeometry hands the source, multi-element and tree string to
 * the TG. rebuildWithParams swaps this object's settings into the TG, rebuilds, then puts the TG's
 * own settings back.
 */
package de.telnetec.algorithms;

import app.ui.ParserHelper;
import app.ui.ValueAccessor;

import de.telnetec.geometry.DefaultUndoOperation;
import de.telnetec.geometry.DraftingLocus;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGMElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.PGTG;
import de.telnetec.geometry.TypeSevenElement;
import de.telnetec.math.Copyable;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PortStyle;
import de.telnetec.proguard.Load;

import java.io.PrintWriter;
import java.util.ArrayList;

@Load
public class MTransform extends Algorithm implements ValueAccessor, Definable,
		Copyable {
	/**
	 * Pattern string taken from the TG; write emits it and extractSubtree reads it.
	 */
	private String tree = "";

	/**
	 * Written into tg.maxOperators by rebuildWithParams and emitted as the second setMTransParams
	 * argument.
	 */
	private int mode = 0;

	/**
	 * Written into tg.maxIterations by rebuildWithParams.
	 */
	private int iterationCount = 0;

	public boolean textMode = false;

	public boolean repeatTransform = true;

	public int updates = 0;

	/**
	 * Index of the first paired segment in the multi-element; createPairedPoints sets it to steps,
	 * so with 4 markers the segments start at index 4.
	 */
	private int pairedOffset;

	private PGElement source;

	/**
	 * Source kind code: 0 point, 1 line, 2 conic, 3 polygon, 4 locus, 5 segment; it picks the
	 * getter in createFromArguments and the stroke field in write.
	 */
	public int inputType = 0;

	/**
	 * Element array of the multi-element after the transform loop; createPairedPoints reads point
	 * coordinates from it by index.
	 */
	private PGElement[] transformedElements;

	private boolean connectTheDots = false;

	public PGTG tg;

	private PGMElement multiElement;

	/**
	 * One instance is reused for every step, so each createElements call on it yields the next
	 * copy in the sequence.
	 */
	private Transform creator = new Transform();

	/**
	 * This and the following saved fields hold the TG's own settings only while rebuildWithParams
	 * runs.
	 */
	private int savedIterations;

	private int savedOperators;

	private boolean savedRepeat;

	private boolean savedConnect;

	private boolean savedTextMode;

	private String savedPattern;

	private int steps;

	public boolean transformed;

	/**
	 * Returns the mode of this MTransform.
	 */
	public final int getMode() {
		return this.mode;
	}

	/** Sets the mode.
	 * @see #getMode
	 */
	public final void setMode(int transformMode) {
		this.mode = transformMode;
	}

	/**
	 * Returns the number of iterations applied.
	 */
	public final int getCount() {
		return this.iterationCount;
	}

	/** Sets the number of iterations.
	 * @see #getCount
	 */
	public final void setCount(int n) {
		this.iterationCount = n;
	}

	/** Returns the connect-the-dots flag.
	 */
	public final boolean isConnectTheDots() {
		return this.connectTheDots;
	}

	/** Sets the connect-the-dots flag.
	 * @see #isConnectTheDots
	 */
	public final void setConnectTheDots(boolean connect) {
		this.connectTheDots = connect;
	}

	/** Sets the pattern string of the tree as described in the TG.
	 */
	@Load
	public void setTree(String treeText) {
		this.tree = treeText;
	}

	/** return the transform.
	 */
	public final Transform getCreator() {
		return this.creator;
	}

	@Override
	public final void updateGeometry() {
		this.tg.applyTransforms(this.source, this.multiElement, this.tree);
	}

	/**
	 * Returns the prefix of the tree up to and including the (m+1)-th 'm',
	 * with every bracketed &lt;...&gt; group removed.
	 * @param m index of the occurrence of 'm' to stop at
	 */
	public final String extractSubtree(int m) {
		// Example: tree "a<bm>cm" with m=1 stops after the second 'm' and keeps "a<bm>cm"; this
		// becomes "a[bm]cm", the group "[bm]" is cut, and "acm" is returned. If the tree has fewer
		// than m+1 'm's, the whole tree is used.
		int count = 0;
		int i = 0;
		for (; i < this.tree.length() && count != m + 1; i++) {
			char c = this.tree.charAt(i);
			if (c == 'm') {
				count++;
			}
		}
		String subtree = this.tree.substring(0, i);
		subtree = subtree.replace('<', '[');
		subtree = subtree.replace('>', ']');
		int bracket = subtree.lastIndexOf(']');
		while (bracket != -1) {
			int count2 = 1;
			int j;
			// When the loop ends, j sits one before the matching '[', so substring(0, j + 1) keeps
			// everything before the group; if there is no match, j ends at -1 and everything
			// before the ']' is dropped.
			for (j = bracket - 1; j >= 0 && count2 != 0; j--) {
				char c = subtree.charAt(j);
				if (c == '[') {
					count2--;
				}
				if (c == ']') {
					count2++;
				}
			}
			subtree = subtree.substring(0, j + 1) + subtree.substring(bracket + 1);
			bracket = subtree.lastIndexOf(']');
		}
		subtree = subtree.replace('[', '<');
		return subtree;
	}

	/**
	 * Sets the source element and the TG, and initializes the creator from them.
	 */
	@Override
	public final void setElements(PGElement[] e) {
		// The checks below are not exclusive: when the source matches several classes, the last
		// matching check sets inputType.
		this.inputs = e.clone();
		try {
			this.source = this.inputs[0];
			if (this.source != null) {
				if (this.source instanceof PGPoint) {
					this.inputType = 0;
				}
				if (this.source instanceof LineSegment) {
					this.inputType = 5;
				}
				if (this.source instanceof PGLine) {
					this.inputType = 1;
				}
				if (this.source instanceof PGConic) {
					this.inputType = 2;
				}
				if (this.source instanceof DraftingLocus) {
					this.inputType = 4;
				}
				if (this.source instanceof PGPolygon) {
					this.inputType = 3;
				}
			}
			// inputs[1] must be a PGTG; any exception is only printed, which leaves the fields set
			// so far in place.
			this.tg = (PGTG) this.inputs[1];
			this.tree = this.tg.getPattern();
			// initialize the creator from the source element and the TG
			ElementCollection c = new ElementCollection();
			c.add(this.source);
			// Only the TG's first transform tool is used to prime the creator.
			c.add(this.tg.transformTools[0]);
			this.creator.acceptsArguments(c);
			this.creator.createFromArguments(c);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	/** Sets the number of transformation steps.
	 */
	public final void setSteps(int n) {
		this.steps = n;
	}

	/** The MTransform creates a list of transformations, based on the pattern.
	 */
	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		// Capacity is one slot per marker, plus one per operator pair when connecting, since
		// operatorPairs stores start and end indices flat; for example, 4 markers and 6 pair
		// entries give 7 slots.
		this.tree = this.tg.getPattern();
		int length = this.tg.countMarkers();
		this.steps = length;
		int k = length;
		this.points = new PGElement[1];
		this.points[0] = new PGMElement(dispatcher);
		this.points[0].algorithm = this;
		this.multiElement = (PGMElement) this.points[0];
		this.multiElement.allocate(this.connectTheDots ? k + this.tg.operatorPairs.size() / 2 : k);
		this.multiElement.restartWalk();
		for (int i = 0; i < k; i++) {
			// Each pass stores the creator's first output at the walk position and then advances
			// it.
			this.creator.createElements(dispatcher);
			this.multiElement.setCurrentElement(this.creator.getOutputs()[0]);
			this.multiElement.advance();
		}
		this.transformedElements = this.multiElement.elements;
		createPairedPoints(dispatcher);
		return this.points;
	}

	private void createPairedPoints(Dispatcher d) {
		// Paired segments are built only for point sources.
		if (!this.connectTheDots || this.inputType != 0) {
			return;
		}
		this.pairedOffset = this.steps;
		ArrayList al = this.tg.operatorPairs;
		for (int i = 0; i < al.size(); i += 2) {
			LineSegment LS = new LineSegment(d);
			LS.reversed = true;
			this.multiElement.setCurrentElement(LS);
			// Pair indices are 1-based, and 0 stands for the source point, so the pair (0, 3)
			// joins the source to transformedElements[2].
			int start = ((Integer) al.get(i)).intValue() - 1;
			int end = ((Integer) al.get(i + 1)).intValue() - 1;
			if (start != -1) {
				LS.start = ((PGPoint) this.transformedElements[start]).coord;
			} else {
				LS.start = ((PGPoint) this.source).coord;
			}
			LS.end = ((PGPoint) this.transformedElements[end]).coord;
			// compute the midpoint's coords:
			Vec normal = LS.normal;
			Vec start2 = LS.start;
			Vec end2 = LS.end;
			double startrealZ = LS.start.realZ;
			double endrealZ = LS.end.realZ;
			// Each point is weighted by the other's real Z, so both share a common scale before
			// summing; for example, (2,0,1) and (4,2,1) give (6,2,2), which is the point (3,1,1).
			normal.realX = endrealZ * start2.realX + startrealZ * end2.realX;
			normal.imagX = endrealZ * start2.imagX + startrealZ * end2.imagX;
			normal.realY = endrealZ * start2.realY + startrealZ * end2.realY;
			normal.imagY = endrealZ * start2.imagY + startrealZ * end2.imagY;
			// adjust homogenous coords:
			normal.realZ = endrealZ * start2.realZ + startrealZ * end2.realZ;
			normal.imagZ = endrealZ * start2.imagZ + startrealZ * end2.imagZ;
			normal.normalizeLargest();
			this.multiElement.advance();
		}
	}

	public final boolean isAfterOffset(int i) {
		return i >= this.pairedOffset && this.connectTheDots;
	}

	/**
	 * Reuses points[0], so createElements must have run first; the dispatcher and style are kept
	 * from that element and the style is put back after the rebuild.
	 */
	public final PGElement[] buildElements() {
		Dispatcher dp = this.points[0].dispatcher;
		PortStyle p = this.points[0].appearance;
		this.tree = this.tg.getPattern();
		int length = this.tg.countMarkers();
		this.steps = length;
		int k = length;
		this.multiElement = (PGMElement) this.points[0];
		this.multiElement.allocate(this.connectTheDots ? k + this.tg.operatorPairs.size() / 2 : k);
		this.multiElement.restartWalk();
		// initialize the creator from the source element and the TG
		ElementCollection c = new ElementCollection();
		c.add(this.source);
		c.add(this.tg.transformTools[0]);
		this.creator.acceptsArguments(c);
		this.creator.createFromArguments(c);
		for (int i = 0; i < k; i++) {
			this.creator.createElements(dp);
			this.multiElement.setCurrentElement(this.creator.getOutputs()[0]);
			this.multiElement.advance();
		}
		this.transformedElements = this.multiElement.elements;
		createPairedPoints(dp);
		this.points[0].setStyle(p);
		// The walk is reset at the end so later readers start at the first element.
		this.multiElement.restartWalk();

		return this.points;
	}

	@Override
	public final int classifyArguments(ElementCollection elements) {
		// Returns 1 with no points, 2 with one point and 0 once there are two or more.
		if (elements.countPoints() < 2) {
			return elements.countPoints() + 1;
		}
		return 0;
	}

	/** Set the inputs from an element collection.
	 */
	@Override
	public final void createFromArguments(ElementCollection c) {
		// The switch relies on inputType having been set by an earlier acceptsArguments call.
		PGElement[] inputs = new PGElement[2];
		switch (this.inputType) {
			case 0:
				inputs[0] = c.getPoint(0);
				break;
			case 1:
				inputs[0] = c.getLine(0);
				break;
			case 2:
				inputs[0] = c.getConic(0);
				break;
			case 3:
				inputs[0] = c.getPolygon(0);
				break;
			case 4:
				inputs[0] = c.getFirstLocus(0);
				break;
			case 5:
				inputs[0] = c.getSegment(0);
				break;
			default:
				break;
		}
		inputs[1] = c.getFirstTG(0);
		// The connect flag is kept only for point sources, matching createPairedPoints.
		this.connectTheDots = c.getFirstTG(0).connectTheDots && this.inputType == 0;
		setElements(inputs);
	}

	@Override
	public final boolean acceptsArguments(ElementCollection c) {
		// Exactly one TG is required; the other kinds are tried in the order shown, and inputType
		// is set as a side effect.
		if (c.countTGs() == 1) {
			if (c.countPoints() == 1) {
				this.inputType = 0;
				return true;
			}
			if (c.countSegments() == 1) {
				this.inputType = 5;
				return true;
			}
			if (c.countLines() == 1) {
				this.inputType = 1;
				return true;
			}
			if (c.countConics() == 1) {
				this.inputType = 2;
				return true;
			}
			if (c.countLoci() == 1) {
				this.inputType = 4;
				return true;
			}
			if (c.countPolygons() == 1) {
				this.inputType = 3;
				return true;
			}
		}
		return false;
	}

	public final void rebuildWithParams() {
		// temporarily apply this transform's parameters to the TG, rebuild, then restore them
		this.savedIterations = this.tg.maxIterations;
		this.savedOperators = this.tg.maxOperators;
		this.savedRepeat = this.tg.repeatTransform;
		this.savedConnect = this.tg.connectTheDots;
		this.savedTextMode = this.tg.useTextMode;
		this.savedPattern = this.tg.getPattern();
		this.tg.maxIterations = this.iterationCount;
		this.tg.maxOperators = this.mode;
		this.tg.repeatTransform = this.repeatTransform;
		this.tg.connectTheDots = this.connectTheDots;
		this.tg.useTextMode = this.textMode;
		this.tg.initPattern();
		this.tree = this.tg.getPattern();
		buildElements();
		updateGeometry();
		this.updates++;
		this.tg.maxIterations = this.savedIterations;
		this.tg.maxOperators = this.savedOperators;
		this.tg.repeatTransform = this.savedRepeat;
		this.tg.connectTheDots = this.savedConnect;
		this.tg.useTextMode = this.savedTextMode;
		// The saved pattern is restored and the operator pairs are collected again so that the
		// TG's pairs match its own pattern.
		this.tg.setPattern(this.savedPattern);
		this.tg.collectOperatorPairs();
	}

	@Override
	public final void write(PrintWriter pr, boolean isSubPart,
			ParserHelper h, ArrayList<PGElement> elements) {
		super.write(pr, isSubPart, h, elements);
		pr.println(this.points[0] + ".setTree(\"" + this.tree + "\");");
		// Conic sources write the stroke index as the last argument; all other sources write the
		// stroke width.
		if (this.inputType == 2) {
			pr.println(this.points[0] + ".setMTransParams(" + this.iterationCount + ","
					+ this.mode + "," + this.connectTheDots + "," + this.textMode + "," + this.repeatTransform + ","
					+ this.points[0].appearance.strokeIndex + ");");
		} else {
			pr.println(this.points[0] + ".setMTransParams(" + this.iterationCount + ","
					+ this.mode + "," + this.connectTheDots + "," + this.textMode + "," + this.repeatTransform + ","
					+ this.points[0].appearance.strokeWidth + ");");
		}
	}

	@Override
	public final void addToContext(TypeSevenElement construction,
			DefaultUndoOperation undo) {
		super.addToContext(construction, undo);
		construction.add(this);
		undo.add(this);
	}

	@Override
	public final void removeFromContext(TypeSevenElement construction,
			DefaultUndoOperation undo) {
		super.removeFromContext(construction, undo);
		construction.remove(this);
		undo.remove(this);
	}

	@Override
	public final void copyFrom(Copyable o) {
	}

	@Override
	public final Copyable copy() {
		// Returns this same instance; copyFrom, apply and restore do nothing, so a restore only
		// sets the transformed flag through afterRestore.
		return this;
	}

	@Override
	public final void apply(Object o) {
	}

	@Override
	public final void restore(Object o) {
	}

	/** Returns this object as its own value accessor.
	 */
	@Override
	public final ValueAccessor snapshot() {
		return this;
	}

	@Override
	public final boolean isCurrent(Object snapshot) {
		// Always false, so any snapshot is treated as out of date.
		return false;
	}

	@Override
	public final void afterRestore() {
		this.transformed = true;
	}
}
