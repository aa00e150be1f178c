/*
 * Lets the user build an angle bisector from two clicked lines. A click on a single line records
 * it as the first or second leg, together with the click position in world coordinates. Dragging
 * from the first line onto another line lets AngleMarker2 work out which angle (side) is meant and
 * paints it. When the selection satisfies AngularBisector, the intersection of the two lines is
 * added as an argument, and the bisector is inserted, selected and committed to history.
 * firstLine, secondLine, side and the two click points are the state shared between the mouse
 * handlers.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.AngularBisector;
import de.telnetec.algorithms.Meet;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleMarker2;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.event.MouseEvent;
import java.util.Vector;

@Applet
public final class DefineAngularBisector extends BaseMode {
	private PGLine firstLine;
	private PGLine secondLine;
	/**
	 * Painter shared by the drag and click handlers; it is added while two distinct legs are known
	 * and removed whenever the pair is reset.
	 */
	private AngleMarker2 angleSelector = new AngleMarker2();
	/**
	 * Orientation last computed during a drag; the click that completes the bisector copies it
	 * into the algorithm, so the drag must happen before that click.
	 */
	private int side;
	private Vec firstPoint = new Vec(0, 0, 0);
	private Vec secondPoint = new Vec(0, 0, 0);
	private HotlistPort canvas;
	private AngularBisector bisector;
	/**
	 * Element created by the previous bisector; kept so the next click can deselect it before it
	 * could count as an argument.
	 */
	private PGElement bisectorElement = null;

	@Override
	public final void enter() {
		super.enter();
		canvas = port.renderer;
		port.construction.selectByClass(Vector.class);

		firstLine = null;
		secondLine = null;
		// A fresh algorithm that uses the construction's transform; it also supplies the status
		// key, built as "define." plus the class name plus the classification of the current
		// selection.
		bisector = new AngularBisector();
		bisector.setTransform(port.construction.getGeometry());
		port.showStatus(Messages.getString("define."
				+ bisector.getClass().getName()
				+ bisector.classifyArguments(port.construction.elements
						.getSelected())));
		Application.commandQueue.enqueue(port);
	}

	@Override
	public final void mouseClicked(MouseEvent evt, Vec coord, ViewPort drawPort) {
		if (bisectorElement != null) {
			port.construction.setElementSelected(bisectorElement, false);
			bisectorElement = null;
		}

		drawPort.addAnchoredElement(canvas, evt.getX(), evt.getY());
		port.construction.applySelection(canvas);
		// keep at most one point among the hit elements
		while (canvas.countPoints() > 1) {
			PGPoint p = canvas.getPoint(0);
			port.construction.setElementSelected(p, false);
			canvas.remove(p);
		}

		if (canvas.countLines() == 1) {
			if (firstLine == null) {
				firstLine = canvas.getLine(0);
				drawPort.toWorld(evt.getX(), evt.getY(), firstPoint);
			} else {
				secondLine = canvas.getLine(0);
				drawPort.toWorld(evt.getX(), evt.getY(), secondPoint);

				// Clicking the first line again cancels the pair and its angle marker.
				if (firstLine == secondLine) {
					firstLine = null;
					secondLine = null;
					drawPort.removePainter(angleSelector);
				}
			}
		}

		ElementCollection p = port.construction.elements
				.getSelected();

		if (canvas.countLines() == 1) {
			if (bisector.acceptsArguments(p)) {
				port.construction.selectByClass(Vector.class);
				// The third argument is the meet of the first two selected lines, run with the
				// flag false; it is appended to the selection collection before the bisector reads
				// it.
				p.add(port.runAlgorithm(new Meet(), new PGElement[] {
						p.getLine(0), p.getLine(1) }, false));

				bisector.side = side;
				bisector.createFromArguments(p);

				PGElement[] result = bisector.createElements(port);

				bisector.updateGeometry();

				bisector.storeState();
				bisector.computeFlags();
				PGElement g = port.insertElement(result[0]);
				port.construction.setElementSelected(g, true);
				bisectorElement = g;

				// Replaced so the next bisector starts without the previous arguments.
				bisector = new AngularBisector();
				bisector.setTransform(port.construction.getGeometry());

				firstLine = null;
				secondLine = null;
				drawPort.removePainter(angleSelector);
				port.history.commit((UndoOperation) null);
			}
		}
		Application.commandQueue.enqueue(port);
		port.showStatus(Messages.getString("define."
				+ bisector.getClass().getName()
				+ bisector.classifyArguments(p)));
	}

	@Override
	public final void mouseMoved(MouseEvent evt, Vec coord, ViewPort drawPort) {
	}

	@Override
	public final void mouseDragged(MouseEvent evt, Vec coord, ViewPort drawPort) {
		drawPort.addAnchoredElement(canvas, evt.getX(), evt.getY());

		// The first leg is taken out of the hit list, so only a different line under the pointer
		// can become the second leg; dragging off every other line drops the second leg and its
		// marker.
		if (firstLine != null) {
			canvas.remove(firstLine);
			if (canvas.countLines() != 1) {
				if (secondLine != null) {
					secondLine = null;
					drawPort.removePainter(angleSelector);
				}
			}

			if (canvas.countLines() == 1) {
				secondLine = canvas.getLine(0);
			}
			if (firstLine != null && secondLine != null) {
				if (firstLine != secondLine) {
					drawPort.toWorld(evt.getX(), evt.getY(), secondPoint);
					side = angleSelector.computeOrientation(drawPort, firstLine,
							secondLine, firstPoint, secondPoint);
					drawPort.addPainter(angleSelector);
					Application.commandQueue.enqueue(port);
				}
			}
		}
	}

	@Override
	public final String getClassName() {
		// Same prefix as the status keys built in enter and mouseClicked.
		return "define." + AngularBisector.class.getName();
	}
}
