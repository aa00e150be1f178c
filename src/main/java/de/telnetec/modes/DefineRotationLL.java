/*
 * Defines a rotation from two lines. Clicks pick a first and a second line, and dragging onto the
 * second line records a direction through an AngleMarker2 preview. Once TrRotationLL accepts the
 * selection, the meet of its two lines is added as the centre, and the rotation is built, inserted
 * and committed. A fresh TrRotationLL is then kept ready, and the status text comes from
 * classifyArguments of the selection.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.TrRotationLL;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleMarker2;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.event.MouseEvent;

@Applet
public final class DefineRotationLL extends BaseMode {
	private PGLine secondLine;

	private PGLine firstLine;

	/**
	 * Angle preview painter; rotationSign holds the direction from the last drag and is copied
	 * into the transform when it is built.
	 */
	private AngleMarker2 rotationState = new AngleMarker2();
	private int rotationSign;
	/**
	 * World positions of the click on the first line and of the latest cursor point on the second
	 * line, passed to computeOrientation.
	 */
	private Vec firstVec = new Vec(0, 0, 0);
	private Vec secondVec = new Vec(0, 0, 0);
	private HotlistPort port4;
	private TrRotationLL rotationTransform;

	@Override
	public final void enter() {
		super.enter();

		port4 = port.renderer;

		port.construction.deselectAll();
		firstLine = null;
		secondLine = null;

		rotationTransform = new TrRotationLL();
		rotationTransform.setTransform(port.construction.getGeometry());


		// The message key is the class name plus the classification of what is already selected.
		port.showStatus(Messages.getString(getClassName() + rotationTransform.classifyArguments(port.construction.elements.getSelected()))); 

		Application.commandQueue.enqueue(port);

		rotationState.setHighlighted(true);
	}

	@Override
	public final void mouseClicked(MouseEvent e, Vec v, ViewPort p) {
		p.addAnchoredElement(port4, e.getX(), e.getY());
		port.construction.applySelection(port4);

		// Trims the hotlist to one element, also deselecting each removed element; non-line
		// elements are removed before any extra lines.
		while (port4.size() > 1) {
			if (port4.countLines() < port4.size()) {
				// Points go first, then the elements after the lines.
				PGElement pt = port4.getElementAt(port4.countPoints() > 0 ? 0 : port4.countLines());
				port.construction.setElementSelected(pt, false);
				port4.remove(pt);
			} else {
				PGLine ln = port4.getLine(0);
				port.construction.setElementSelected(ln, false);
				port4.remove(ln);
			}
		}

		// The first such click records the first line; a later one records the second, and picking
		// the same line twice starts over.
		if (port4.countLines() == 1) {
			if (firstLine == null) {
				firstLine = port4.getLine(0);
				p.toWorld(e.getX(), e.getY(), firstVec);
			} else {
				secondLine = port4.getLine(0);
				p.toWorld(e.getX(), e.getY(), secondVec);

				if (firstLine == secondLine) {
					firstLine = null;
					secondLine = null;
					p.removePainter(rotationState);
				}
			}
		}

		ElementCollection elements = port.construction.elements.getSelected();

		// The rotation is built from the selection, not from firstLine and secondLine; the first
		// two selected lines are met to give the centre, appended as a further argument.
		if (port4.countLines() == 1 && rotationTransform.acceptsArguments(elements)) {
			port.construction.deselectAll();

			Meet meetOp = new Meet();
			PGElement center = port.runAlgorithm(meetOp, new PGElement[] { elements.getLine(0), elements.getLine(1) },
					false);
			elements.add(center);

			rotationTransform.sign = rotationSign;
			rotationTransform.createFromArguments(elements);
			PGElement[] outputs = rotationTransform.createElements(port);
			rotationTransform.updateGeometry();
			rotationTransform.storeState();
			rotationTransform.computeFlags();

			port.insertElement(outputs[0]);

			// Replacing the transform after each success keeps later clicks from touching the
			// inserted rotation.
			rotationTransform = new TrRotationLL();
			rotationTransform.setTransform(port.construction.getGeometry());

			firstLine = null;
			secondLine = null;
			p.removePainter(rotationState);
			port.history.commit((UndoOperation) null);
		}

		Application.commandQueue.enqueue(port);
		port.showStatus(Messages.getString(getClassName() + rotationTransform.classifyArguments(elements))); 
	}

	@Override
	public final void mouseDragged(MouseEvent e, Vec v, ViewPort p) {
		p.addAnchoredElement(port4, e.getX(), e.getY());

		if (firstLine != null) {
			// The first line is dropped from the hotlist so that a pick still over it does not
			// count as the second line.
			port4.remove(firstLine);

			// If no single line is under the cursor, a previously found second line is cleared and
			// the angle preview hidden.
			if (port4.countLines() == 1) {
				// nothing
			} else if (secondLine != null) {
				secondLine = null;
				p.removePainter(rotationState);
			}
			if (port4.countLines() == 1) {
				secondLine = port4.getLine(0);
			}

			if (firstLine != null && secondLine != null && firstLine != secondLine) {
				p.toWorld(e.getX(), e.getY(), secondVec);
				// The sign is recomputed on every drag step, so the value from the last step is
				// the one used when the rotation is built.
				rotationSign = rotationState.computeOrientation(p, firstLine, secondLine, firstVec, secondVec);
				p.addPainter(rotationState);
			}
		}

		Application.commandQueue.enqueue(port);
	}

	/**
	 * Empty override: moving without a button does nothing in this mode.
	 */
	@Override
	public final void mouseMoved(MouseEvent e, Vec v, ViewPort p) {
	}
}
