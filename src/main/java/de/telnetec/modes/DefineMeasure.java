/*
 * Measures the distance between two points with a press, move and click gesture. mousePressed
 * fixes the start point and, in a EuclideanPort, attaches a distance marker overlay; mouseMoved
 * stretches the marker to the hovered point or the cursor. mouseClicked on a second, different
 * point inserts a midpoint, a Dist element and a text label, then commits. port2, startPoint and
 * endPoint are shared between these calls, and each click or exit clears the points and removes
 * the overlay.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Dist;
import de.telnetec.algorithms.EuclideanMid;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.PointDragHandler;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.event.MouseEvent;

/**
 * A mode for defining a distance
 */
@Applet
public final class DefineMeasure extends BaseMode {
	/**
	 * The distance between the two points picked
	 */
	private Dist distance;

	private HotlistPort picked;

	/**
	 * View the overlay was added to, kept so the painter is removed from the same view; set only
	 * by a press in a EuclideanPort.
	 */
	private ViewPort port2;

	private PGPoint startPoint;

	private PGPoint endPoint;

	private DistanceMarkerPainter overlay;

	public DefineMeasure() {
		overlay = DistanceMarkerPainter.getInstance();
	}

	@Override
	public final void enter() {
		super.enter();
		port.construction.deselectAll();
		picked = port.renderer;
	}

	@Override
	public final void exit() {
		super.exit();
		startPoint = null;
		endPoint = null;
		if (port2 != null) {
			port2.removePainter(overlay);
		}

	}

	@Override
	public final void mousePressed(MouseEvent e, Vec pos, ViewPort port) {
		port.addAnchoredElement(picked, e.getX(), e.getY());
		// A press starts a measurement only when exactly one point is under the mouse and no start
		// point is pending.
		if (picked.countPoints() == 1) {
			if (startPoint == null) {
				startPoint = picked.getPoint(0);
				this.port.construction.updateSelection(picked, true);
				if (port instanceof EuclideanPort) {
					port2 = port;
					overlay.style = this.port.construction.getGeometry();
					port2.addPainter(overlay);
					// Start and end are both set to the start point, so the marker begins with
					// zero length.
					overlay.setStart(
							startPoint.coord, port2
									.getViewTransform());
					overlay.setEnd(
							startPoint.coord, port2
									.getViewTransform());
				}
				Application.commandQueue.enqueue(port);
			}
		}

	}

	@Override
	public final void mouseClicked(MouseEvent e, Vec pos, ViewPort port) {
		port.addAnchoredElement(picked, e.getX(), e.getY());
		this.port.construction.updateSelection(picked, true);
		if (picked.countPoints() == 1) {
			endPoint = picked.getPoint(0);
			// port2 is set only by a press in a EuclideanPort, so presses in other views never
			// lead to a measurement.
			if ((port2 != null) && (endPoint != null) && (startPoint != null)) {
				// The current selection, holding the start point and whatever this click selected,
				// is the argument set for both the midpoint and the distance.
				ElementCollection parent = this.port.construction.elements.getSelected();
				this.port.construction.deselectAll();
				// Clicking the start point again creates nothing.
				if (startPoint != endPoint) {
					port2.removePainter(overlay);
					// create the standard midpoint
					EuclideanMid mid = new EuclideanMid();
					mid.setArguments(parent);
					PGElement[] elements = mid.createElements(this.port);
					mid.updateGeometry();
					mid.storeState();
					mid.computeFlags();
					PGPoint newPoint = (PGPoint) this.port
							.insertElement(elements[0]);
					if (elements[0].appearance != null) {
						elements[0].appearance.thickness = 0;
						elements[0].appearance.dashed = false;
					}
					// Label offset from the midpoint, e.g. a thickness of 0 gives 3.
					double yoffset = newPoint.appearance.thickness + 3;
					// create the distance
					distance = new Dist();
					distance.setTransform(this.port.construction.getGeometry());
					distance.setArguments(parent);
					elements = distance.createElements(this.port);
					distance.updateGeometry();
					distance.storeState();
					distance.computeFlags();
					PGElement distElement = this.port.insertElement(elements[0]);
					// create the text
					Text text = new Text();
					elements = text.createElements(this.port);
					// The label text combines both point names and the inserted distance element's
					// name.
					text.setText("|@$"
							+ startPoint.name + "@$"
							+ endPoint.name + "|= @#"
							+ distElement.name);
					PointDragHandler.beginDrag(text.getPGElement(),
							newPoint, +yoffset);
					text.updateGeometry();
					this.port.insertElement(elements[0]);
					//
					this.port.history.commit((UndoOperation) null);

				}

			}
		}
		// Every click ends the gesture, whether or not anything was created.
		startPoint = null;
		endPoint = null;
		if (port2 != null) {
			port2.removePainter(overlay);
		}
		Application.commandQueue.enqueue(port);

	}

	@Override
	public final void mouseMoved(MouseEvent e, Vec pos, ViewPort port) {
		port.addAnchoredElement(picked, e.getX(), e.getY());
		// Drops the selection of the previously hovered end point before a new one is looked up.
		if ((endPoint != null) && (endPoint != startPoint)) {
			this.port.construction.setElementSelected(endPoint, false);
		}
		if (startPoint != null) {
			// With exactly one point under the mouse the marker snaps to it; otherwise it follows
			// the cursor position pos.
			if (picked.countPoints() == 1) {
				endPoint = picked.getPoint(0);
				if (endPoint != startPoint) {
					overlay.setEnd(
							endPoint.coord, port
									.getViewTransform());
				} else
					overlay.setEnd(pos, port.getViewTransform());
			} else
				overlay.setEnd(pos, port.getViewTransform());
			Application.commandQueue.enqueue(port);
		}
	}

}
