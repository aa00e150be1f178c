/*
 * Inverts a transformation tool that the user clicks. The tool is selected, a TrInverse algorithm
 * is built from it, and its first output is inserted, selected and committed to the undo history.
 * selectedTool only holds a candidate during a single click, and it is reset after each use and on
 * exit.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.TrInverse;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.InvariantElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.TransformTool;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;

/**
 * This mode is for inverting a transformation tool.
 */

@Application
public class DefineInverse extends BaseMode {

	private HotlistPort hotlist;
	private InvariantElement selectedTool;

	public DefineInverse() {
		super();
	}

	@Override
	public final void enter() {
		super.enter();
		port.construction.deselectAll(); //reset selection on toolbar
		hotlist = port.renderer;
		de.telnetec.Application.commandQueue.enqueue(port);
		port.showStatus(Messages.getString(getClassName() + "0"));
	}

	@Override
	public final void exit() {
		super.exit();
		selectedTool = null;
	}

	@Override
	public final void mouseClicked(MouseEvent e, Vec m, ViewPort v) {
		v.addAnchoredElement(hotlist, e.getX(), e.getY());
		// A click is acted on only when exactly one element lies under the cursor; a miss or an
		// ambiguous hit just redraws.
		if (selectedTool == null && hotlist.size() == 1) {
			// Anything that is not an InvariantElement becomes null, which also fails the
			// TransformTool test below.
			selectedTool = hotlist.getElementAt(0) instanceof InvariantElement ? (InvariantElement) hotlist.getElementAt(0) : null;
			if (selectedTool instanceof TransformTool) {
				port.construction.setElementSelected(selectedTool, true);
				// TrInverse gets a one-element selection that holds only the clicked tool.
				ElementCollection selection = new ElementCollection();
				selection.add(selectedTool);
				TrInverse algorithm = new TrInverse();
				algorithm.createFromArguments(selection);
				PGElement[] o = algorithm.createElements(port);
				algorithm.updateGeometry();
				algorithm.storeState();
				algorithm.computeFlags();
				PGElement e1 = o[0];
				e1 = port.insertElement(e1);
				port.construction.setElementSelected(e1, true);
				selectedTool = null;
				port.history.commit((UndoOperation) null);
			} else {
				selectedTool = null;
			}
		}
		de.telnetec.Application.commandQueue.enqueue(port);
	}

}
