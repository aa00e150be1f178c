/*
 * A mode that builds a regular polygon from a start point and an end point, chosen by pressing,
 * dragging and releasing the mouse. While the mouse moves, the end follows it. The current total
 * angle of the polygon algorithm is then looked up in its table. If an index is found, the end is
 * snapped by distance from the start and the index is shown as a hint beside the cursor. On the
 * final click, the snapped distance becomes a fixed-radius circle around the start and the end is
 * chosen. The polygon algorithm then runs on these points, and its outputs are inserted, selected
 * and committed.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.algorithms.CircleByFixedRadius;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.LineByFixedAngle;
import de.telnetec.algorithms.PolygonMP;
import de.telnetec.algorithms.PortProvider;
import de.telnetec.geometry.Elliptic;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.math.Vec;
import de.telnetec.ports.HintPainter;
import de.telnetec.ports.PortStyle;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.util.Vector;

@Applet
public class MultiAddRegularPolygon extends MultiAdd implements HintPainter {
    /**
     * Class names handed out by legalParameters; the trailing numbers are the array positions.
     */
    private static final String[] polygonAlgorithmNames = { "algorithms.PolygonMP3", // 0
	    "algorithms.PolygonMP4", // 1
	    "algorithms.PolygonMP5", // 2
	    "algorithms.PolygonMP6", // 3
	    "algorithms.PolygonMP7", // 4
	    "algorithms.PolygonMP8", // 5
	    "algorithms.PolygonMP9", // 6
	    "algorithms.PolygonMP5_2", // 7
	    "algorithms.PolygonMP6_2", // 8
	    "algorithms.PolygonMP7_2", // 9
	    "algorithms.PolygonMP7_3", // 10
	    "algorithms.PolygonMP8_2", // 11
	    "algorithms.PolygonMP8_3" // 12
    };

    /**
     * Returns the shared array itself, so a caller that writes into it changes the table for every
     * later caller.
     */
    @Load
    public static String[] legalParameters() {
	return polygonAlgorithmNames;
    }

    @Override
    public final String getClassName() {
	// The algorithm class name is appended so that each polygon variant reports its own name.
	return "multiaddregpoly." + algorithmClass.getName();
    }

    /**
     * Holds the detected table index as text, or an empty string when the last move found none;
     * paint draws it.
     */
    private String hintText = "";

    private int mouseX = 0;

    private int mouseY = 0;

    /**
     * First output of the fixed-radius circle created on the final click; it is offered to the end
     * builder when no candidate lies under the mouse.
     */
    private PGElement radiusPoint;

    @Override
    public final void mousePressed(MouseEvent e, Vec worldpos,
	    ViewPort port) {
	// The mode registers itself as hint painter for the drag; mouseClicked removes it again first
	// thing.
	port.addPainter(this);
	super.mousePressed(e, worldpos, port);
    }

    @Override
    public final void mouseClicked(MouseEvent e, Vec worldpos,
	    ViewPort port) {
	port.removePainter(this);
	// Only a real drag builds a polygon; a click without a drag, while ready, just clears and
	// restarts at the block below.
	if (ready && dragged) {
	    // Replays the last move so that the end position, polygonOrder and radiusParam reflect the
	    // release point, including snapping.
	    mouseMoved(e, worldpos, port);
	    this.port.clearConstruction();
	    // A start point created during the press is inserted now; the returned element replaces
	    // the reference because later arguments must point at the inserted one.
	    if (startFree && startElement != null) {
		startElement.appearance = PortStyle.defaultStyle;
		startElement = this.port.insertElement(startElement);
	    }

	    ElementCollection radiuspg = new ElementCollection();
	    // polygonOrder is non-zero only if the last move snapped, so the circle is built only
	    // then, using the distance stored in radiusParam.
	    if (polygonOrder != 0) {
		CircleByFixedRadius cfr = new CircleByFixedRadius();
		cfr.setValue(new Complex(radiusParam));
		radiuspg.add(startElement);
		cfr.setTransform(this.port.construction.getGeometry());
		cfr.createFromArguments(radiuspg);
		cfr.createElements(this.port);
		PGElement[] pgs = cfr.getOutputs();
		cfr.updateGeometry();
		cfr.storeState();
		cfr.computeFlags();
		pgs[0].appearance = PortStyle.defaultStyle;
		radiusPoint = this.port.insertElement(pgs[0]);
		pointer.add(radiusPoint);
	    }
	    // The end is chosen in this order: an existing candidate under the mouse, then the radius
	    // circle after a snap, then a default new element.
	    if (endBuilder.hasCandidate()) {
		endElement = endBuilder.findCandidate();
		endFree = false;
	    } else {
		if (polygonOrder != 0 && radiusPoint != null) {
		    endBuilder.addCandidate(radiusPoint);
		    endElement = endBuilder.findElement(this.port.construction
			    .getGeometry());
		} else {
		    endElement = endBuilder.createDefault(this.port.construction
			    .getGeometry());
		}
		endFree = true;
		endElement.algorithm.updateGeometry();
	    }
	    if (endFree && endElement != null) {
		endElement.appearance = PortStyle.defaultStyle;
		endElement = this.port.insertElement(endElement);
	    }
	    Construction3 cd = this.port.construction.getGeometry();
	    ElementCollection lineAr = new ElementCollection();
	    lineAr.add(startElement);
	    lineAr.add(endElement);
	    // Hyperbolic and elliptic geometries need two more arguments: the join of start and end, and
	    // a line through the start at an angle of pi divided by the side count. For a hexagon this
	    // is pi/6, about 0.524.
	    if (cd == Construction3.HYPERBOLIC || cd == Construction3.ELLIPTIC) {
		Join j = new Join();
		PGElement[] args = { startElement, endElement };
		PGElement mp = this.port.runAlgorithm(j, args, false);
		Complex c = new Complex(Math.PI / (((PolygonMP) algorithm).getSideCount()));
		LineByFixedAngle lfa = new LineByFixedAngle();
		lfa.setValue(c);
		PGElement[] args2 = { mp, startElement };
		lfa.setTransform(cd);
		j.setTransform(cd);
		PGElement edge = this.port.runAlgorithm(lfa, args2,
			false);
		lineAr.add(mp);
		lineAr.add(edge);
	    }
	    algorithm.acceptsArguments(lineAr);
	    // The argument list is start and end, or start, end, join and angled line in the two
	    // non-Euclidean cases.
	    algorithm.createFromArguments(lineAr);
	    algorithm.setTransform(this.port.construction.getGeometry());
	    algorithm.updateGeometry();
	    algorithm.storeState();
	    algorithm.computeFlags();

	    PGElement[] results = algorithm.getOutputs();
	    for (int i = 0; i < results.length; i++) {
		results[i].appearance = PortStyle.defaultStyle;
		this.port.insertElement(results[i]);
	    }
	    this.port.construction.selectElements(results);

	    // The commit carries no undo operation; createAlgorithm then prepares a fresh algorithm
	    // for the next polygon.
	    this.port.history.commit((UndoOperation) null);
	    Application.commandQueue.enqueue(port);
	    createAlgorithm();
	}
	if (!dragged && ready) {
	    this.port.clearConstruction();
	    Application.commandQueue.enqueue(port);
	    createAlgorithm();
	}
    }

    /**
     * Zero means no snap; otherwise it holds the table index from indexForAngle. It is reset on
     * every move.
     */
    private int polygonOrder = 0;

    private Vec startVec = new Vec(0, 0, 0);

    private Vec centerVec = new Vec(0, 0, 0);

    private Vec mouseVec = new Vec(0, 0, 0);

    /**
     * Set by distance while snapping, and used as the circle radius on the final click.
     */
    private Complex radiusParam = new Complex();

    @Override
    public final void mouseMoved(MouseEvent e, Vec worldpos,
	    ViewPort port) {
	// Moves act only once a press has produced an end element and the mode is ready; dragged is
	// set either way.
	if (endElement != null && ready) {
	    mouseX = e.getX();
	    mouseY = e.getY();
	    endBuilder.moveTo(worldpos);
	    this.port.construction.recalcChanged();
	    PolygonMP pmp = (PolygonMP) algorithm;
	    // recalcChanged must run before this read, so that totalAngle matches the end builder's
	    // new position.
	    double angle = pmp.totalAngle.re;
	    hintText = "";
	    polygonOrder = 0;
	    // Snapping only happens when no pointer elements are down, held or active, the geometry is
	    // not Elliptic, and the polygon algorithm is tabulated.
	    if (pointer.countPoints() <= 0 && pointer.countLines() <= 0
		    && pointer.countConics() <= 0) {
		polygonOrder = 0;
		Construction3 cd = this.port.construction.getGeometry();
		if (!(cd instanceof Elliptic)) {
		    if (pmp.isTabulated()) {
			PGElement startoflinepg = startBuilder.getOutputs()[0];
			// The start coordinates are copied and normalized, so the start element's own vector
			// is not changed.
			centerVec.assign(((PGPoint) startoflinepg).coord)
				.normalizeLength();
			mouseVec.assign(worldpos).normalizeLength();

			polygonOrder = pmp.indexForAngle(angle);
			if (polygonOrder != 0) {
			    hintText = Integer.valueOf(polygonOrder).toString();
			    // The table angle for the index is squared. For example, 0.5 gives a squared
			    // radius of 0.25, from which the geometry builds the circle matrix in transform.
			    double sideAngle = pmp.angleForIndex(polygonOrder);
			    if (sideAngle != 0) {
				// snap the mouse position to the detected polygon order
				radiusSquared.setReal(sideAngle * sideAngle);
				cd.circleFromSquaredRadius(centerVec, radiusSquared,
					transform);
				// The cross product of mouse and start is split through the circle matrix into two
				// vectors; pickNearest chooses among them, and the result overwrites worldpos.
				tmpVec.setCrossProduct(worldpos, centerVec);
				transform.decomposeWith(tmpVec, projectedVec,
					offsetVec);
				worldpos
					.assign(worldpos.pickNearest(projectedVec,
						offsetVec, 1));
				// After snapping, the end is moved and recomputed again. The start-to-end distance
				// is stored for the circle built on release.
				endBuilder.moveTo(worldpos);
				this.port.construction.recalcChanged();
				cd.distance(worldpos, centerVec,
					radiusParam);
			    }
			}
		    }
		}

	    }
	}
	dragged = true;
    }

    /**
     * radiusSquared, transform and the following vectors are scratch values reused on every move
     * rather than allocated per event.
     */
    private Complex radiusSquared = new Complex();

    private ComplexMatrix3 transform = new ComplexMatrix3();

    private Vec projectedVec = new Vec(0, 0, 0);

    private Vec offsetVec = new Vec(0, 0, 0);

    private Vec tmpVec = new Vec(0, 0, 0);

    @Override
    protected final void refreshAlgorithm() {
	ElementCollection list = port.construction.elements
		.getSelected();
	if (algorithm.acceptsArguments(list)) {
	    algorithm.createElements(port);
	    algorithm.createFromArguments(list);
	    algorithm.setTransform(port.construction.getGeometry());
	    algorithm.updateGeometry();
	    algorithm.storeState();
	    algorithm.computeFlags();
	    PGElement[] newElements = algorithm.getOutputs();

	    Vector added = new Vector();
	    for (int i = 0; i < newElements.length; i++)
		added.add(port.insertElement(newElements[i]));

	    port.construction.selectElementsFrom(added);

	    // reset algorithm for a new creation
	    try {
		algorithm = (PortProvider) algorithmClass.newInstance();
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	    algorithm.setTransform(port.construction.getGeometry());
	    port.construction.elements.getSelected();
	    port.history.commit((UndoOperation) null);
	}
	Application.commandQueue.enqueue(port);
    }

    @Override
    public final void paint(Graphics2D g, ViewPort port) {
	Font oldF = g.getFont();
	g.setColor(port.viewSettings.black);
	g.setFont(AlgorithmUtil.labelFont);
	// The hint is drawn 10 pixels right of and below the last mouse position.
	g.drawString(hintText, mouseX + 10, mouseY + 10);
	// Restores the caller's font so other painters are unaffected.
	g.setFont(oldF);
    }

    @Override
    public final void paintHighlight(Graphics2D g, ViewPort port) {
    }
}
