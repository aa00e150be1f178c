/*
 * Generic construction mode driven by a Definable algorithm supplied through setArgument. Each
 * mouse move or release syncs a local selection with the construction's selected elements and then
 * tries the algorithm. Once the algorithm accepts the selection, its outputs are built, inserted
 * and selected, a fresh instance of the same class replaces it, and the step is committed to
 * history. The status line then shows the message keyed by the algorithm's classification of the
 * current selection.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Definable;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;
import java.util.Vector;

@Applet
public class Define extends BaseMode {

	/**
	 * Algorithm being filled; replaced by a new instance of algorithmClass after each
	 * construction.
	 */
	protected Definable algorithm;

	/**
	 * Class used to create the replacement algorithm through newInstance and to build message
	 * keys.
	 */
	public Class algorithmClass;

	private HotlistPort view;

	/**
	 * Parameter names this mode accepts, as reported by legalParameters.
	 */
	private final static String[] algorithmNames = { "algorithms.Center",
			"algorithms.PolarPoint", "algorithms.CircleBy3",

			"algorithms.ConicBy5",
			"algorithms.PolarLine",

			"algorithms.Transform",

			"algorithms.Conic4P1L", "algorithms.Conic1P4L",
			"algorithms.Conic5L", "algorithms.ConicParabolaPL",
			"algorithms.ConicInSquare", "algorithms.ConicPrincipleDirs",
			"algorithms.Evolute" };

	@Override
	public final int getLevel() {
		// The level equals the number of arguments the algorithm takes.
		return algorithm.getArgumentCount();
	}

	@Load
	public static String[] legalParameters() {
		return algorithmNames;
	}

	/**
	 * Selection the algorithm is checked against; updateSelection keeps it in step with the
	 * construction, and shift-clicks add to it directly.
	 */
	ElementCollection selection = new ElementCollection();

	private Vector elementList = new Vector();

	@Override
	public final void enter() {

		super.enter();

		if (algorithm.needsCleanSelection()) {
			port.construction.deselectAll();
		}
		elementList.removeAllElements();
		algorithm
				.setTransform(port.construction.getGeometry());
		view = port.renderer;
		updateSelection();
		// Runs at once, so a preselection that already fits builds the element on entry.
		applyDefinition();
	}

	@Override
	public final Class getArgumentType() {
		return Definable.class;
	}

	@Override
	public final void setArgument(Object algorithmClass) {
		algorithm = (Definable) algorithmClass;
		this.algorithmClass = algorithmClass.getClass();
	}

	@Override
	public final void setPort(Dispatcher dispatcher) {
		super.setPort(dispatcher);
		if (algorithm != null)
			algorithm
					.setTransform(dispatcher.construction.getGeometry());
	}

	private PGElement shiftPicked = null;

	@Override
	public final void mouseReleased(MouseEvent event, Vec pos,
			ViewPort viewPort) {

		// With shift held and multi-selection allowed, only the first hit element is selected and
		// added; no sync with the construction happens here.
		if (algorithm.acceptsMultiSelection() && event.isShiftDown()) {
			viewPort.addAnchoredElement(view, event.getX(), event.getY());

			shiftPicked = view.getFirstElement();

			if (shiftPicked != null) {
				port.construction.setElementSelected(shiftPicked,
						true);
				selection.add(shiftPicked);
			}

		} else {

			viewPort.addAnchoredElement(view, event.getX(), event.getY());
			port.construction.applySelection(view);
			updateSelection();
		}
		applyDefinition();
	}

	@Override
	public final void mouseMoved(MouseEvent event, Vec pos,
			ViewPort viewPort) {
		viewPort.addAnchoredElement(view, event.getX(), event.getY());

		boolean useHotText = !event.isShiftDown();

		port.construction.updateSelection(view,
				useHotText);

		updateSelection();
		applyDefinition();
	}

	/**
	 * Two passes: first adds each construction-selected element missing here, then removes each
	 * local element that is no longer selected. The i-- revisits the index that the removal
	 * shifted down. Elements already present keep their order.
	 */
	public final void updateSelection() {
		ElementCollection newSelection = port.construction.elements.getSelected();

		for (int i = 0; i < newSelection.size(); i++) {

			PGElement fp = newSelection.getElementAt(i);
			if (!selection.contains(fp))
				selection.add(fp);
		}

		for (int i = 0; i < selection.size(); i++) {

			PGElement fp = selection.getElementAt(i);
			if (!newSelection.contains(fp)) {
				selection.remove(fp);
				i--;
			}
		}
	}

	protected void applyDefinition() {

		int status = 0;

		if (algorithm.acceptsArguments(selection)) {

			// Deselects first, so only the new outputs end up selected.
			port.construction.deselectAll();

			algorithm.createFromArguments(selection);

			algorithm.createElements(port);

			algorithm.updateGeometry();

			algorithm.storeState();
			algorithm.computeFlags();

			PGElement[] nfs = algorithm.getOutputs();

			for (int i = 0; i < nfs.length; i++) {
				PGElement psa = nfs[i];
				PGElement ea = port.insertElement(psa);
				port.construction.setElementSelected(ea, true);
			}

			// A fresh instance keeps the next construction from reusing the filled algorithm; if
			// creation fails, the stack trace is printed and the old instance stays.
			try {
				this.algorithm = (Definable) algorithmClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only Algorithm2 instances receive the geometry transform here.
			if (algorithm instanceof Algorithm2) {
				algorithm
						.setTransform(port.construction.getGeometry());
			}
			updateSelection();
			port.history.commit((UndoOperation) null);
		}

		// Classification runs on every call, whether or not something was built, to choose the
		// numbered message.
		Application.commandQueue.enqueue(port);
		status = algorithm
				.classifyArguments(selection);
		port.showStatus(getKey(status));

	}

	/**
	 * The key is the class name plus the status number; for example, status 2 with no algorithm
	 * class gives define2.
	 */
	public final String getKey(int i) {
		return Messages
				.getString(getClassName()
						+ i);
	}

	@Override
	public final String getClassName() {
		// Keys are specific to the algorithm class when one is set.
		if (algorithmClass != null)
			return "define." + algorithmClass.getName();
		else
			return "define";
	}

	@Override
	public final String getDescription() {
		return getClass().getName() + "(" + algorithmClass.getName() + ")";
	}
}
