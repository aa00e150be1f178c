/*
 * Builds a rotation whenever the current selection suits TrRotationPNumb. Entering the mode,
 * clicking and hovering all end in applyRotation. On success it inserts and selects the outputs
 * and commits one undo step; on every call it refreshes the view and the status prompt.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrRotationPNumb;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Mode that defines a rotation from the current selection.
 */
@Application
public class DefineRotationPNumb extends BaseMode {
	private TrRotationPNumb rotation;
	private HotlistPort port5;

	@Override
	public final void enter() {
		super.enter();

		port5 = port.renderer;

		applyRotation();
	}

	@Override
	public final void mouseClicked(MouseEvent e, Vec v, ViewPort p) {
		p.addAnchoredElement(port5, e.getX(), e.getY());
		port.construction.applySelection(port5);

		applyRotation();
	}

	@Override
	public final void mouseMoved(MouseEvent e, Vec v, ViewPort p) {
		p.addAnchoredElement(port5, e.getX(), e.getY());
		// Hover marks the picked elements; markAll gets false as its second argument while shift
		// is held.
		port.construction.markAll(port5, !e.isShiftDown());

		applyRotation();
	}

	private void applyRotation() {
		ElementCollection elements = port.construction.elements.getSelected();

		// A new transformation is made on every call, so no arguments from earlier calls carry
		// over.
		rotation = new TrRotationPNumb();

		if (rotation.acceptsArguments(elements)) {
			rotation.createFromArguments(elements);
			rotation.createElements(port);
			rotation.setTransform(port.construction.getGeometry());
			rotation.updateGeometry();
			rotation.storeState();
			rotation.computeFlags();

			PGElement[] outputs = rotation.getOutputs();
			// make Vector for selection command
			Vector vo = new Vector();
			for (int i = 0; i < outputs.length; i++) {
				vo.add(port.insertElement(outputs[i]));
			}

			// The inserted outputs become the new selection.
			port.construction.selectElementsFrom(vo);

			// start over with a fresh transformation for the current kind
			try {
				rotation = new TrRotationPNumb();
			} catch (Exception ex) {
				ex.printStackTrace();
			}

			if (rotation != null)
				rotation.setTransform(port.construction.getGeometry());

			// Re-reading the selection makes the status below classify the new outputs instead of
			// the consumed arguments.
			elements = port.construction.elements.getSelected();

			port.history.commit((UndoOperation) null);
		}

		de.telnetec.Application.commandQueue.enqueue(port);
		// Runs on success and on rejection; the key is the class name plus the classification of
		// elements.
		port.showStatus(Messages.getString(getClassName() + rotation.classifyArguments(elements))); 
	}
}
