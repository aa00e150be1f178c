/*
 * Lets the user write a formula as a Calculation text element, or rewrite an existing one, with
 * two states. In state 2, releasing the mouse on empty space or on a Calculation opens an editor,
 * pre-filled with that formula if there is one, and switches to state 1. While the editor is open,
 * clicks insert element names or text, and a press-then-click on two points inserts "|A,B|".
 * applyText inserts the prepared element, replacing the picked one with an undo command, and
 * closeEditor returns to state 2. The mouse handlers share selectedElement, functionText,
 * calculation, startX/startY and the drag fields.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Calculation;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.ActiveTextDialog;
import de.telnetec.geometry.DeleteElementsCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.TextElement;
import de.telnetec.math.Vec;
import de.telnetec.geometry.ElementFilter;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.awt.event.MouseEvent;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Mode for entering a calculation text element or editing an existing one.
 */
@Application
public class AddFunction extends AddText {
	final ElementFilter hitTester2 = new ElementFilter();

	/**
	 * Formula of the Calculation being edited, or null for a new one. Its nullness decides in
	 * applyText whether the old element is replaced or the new one is docked.
	 */
	protected String functionText;
	protected Calculation calculation;
	private PGElement selectedElement;

	
	
	@Override
	public void mouseReleased(MouseEvent evt, Vec position, ViewPort hitTester) {
		switch (state) {
		case 1:
			insertElementLabel(evt, hitTester);
			break;

		// A hit on a non-Calculation element breaks out with state still 2 and no editor opened. A
		// miss (port null) opens the editor for a new formula.
		case 2:
			ElementPort port = hitTester.findFilteredPort(hitTester2, evt.getX(), evt.getY());
			selectedElement = null;
			Calculation calc = null;
			if (port != null) {
				if (!(port.element.algorithm instanceof Calculation))
					break;
				selectedElement = port.element;
				calc = (Calculation)selectedElement.algorithm;
			}
			
			if (calc != null)
				functionText = calc.getFormulaText(); 
			else 
				functionText = null;
			
			// The Calculation and its first element are created before the editor opens; applyText
			// later inserts exactly this newElement.
			calculation = new Calculation();
			newElement = calculation.createElements(this.port)[0];
			
			editor = ActiveTextDialog.createFullDialog("enterFunction", functionText, hitTester, evt, this, interactive);
			// The release point is kept as the screen position where a new formula element will be
			// placed.
			startX = evt.getX();
			startY = evt.getY();
			//assign the hitTester for later
			this.hitTester = hitTester;
			this.position = new Vec(position);
			// the editor is open now
			state = 1;
			break;
			
		}
	}

	/**
	 * Example: clicking a Text element showing abc with no dock target inserts "abc" with quotes.
	 * If it is docked to B and shift is not held, B is inserted instead. A TextElement with any
	 * other algorithm inserts nothing, and a non-text element inserts its name.
	 */
	protected final void insertElementLabel(MouseEvent evt, ViewPort view) {
		ElementPort hit = view.findPort(PGElement.class, evt.getX(), evt.getY(), true);
		if (hit != null && hit.element != null) {
			PGElement el = hit.element;
			if (el instanceof TextElement) {
				if (el.algorithm instanceof Calculation)
					editor.insertText(((Calculation)el.algorithm).getFormulaText());

				if (el.algorithm instanceof Text) {
					PGElement ae = ((TextElement) el).getDockTarget();
					// use the name of the referenced element unless shift is held
					if (ae != null && !evt.isShiftDown())
						editor.insertText(ae.name);
					else
						editor.insertText("\"" + ((Text) el.algorithm).getText() + "\"");
				}

			} else
				editor.insertText(el.name);
		}
	}

	/**
	 * Back in state 2, the press, click and move handlers return at once.
	 */
	@Override
	public void closeEditor() {
		editor = null;
		state = 2;
	}

	/**
	 * The caret index is stored before applyText, which passes it to setIndex. A direct applyText
	 * call reuses the last stored index, 0 at first.
	 */
	@Override
	public void enterText(String text, int index) {
		this.caretPosition = index;
		applyText(text);
	}
	private int caretPosition = 0;
	
	@Override
	public void applyText(String text) {
		
		switch (state) {
		case 1:

			// if we are editing an existing element
			if (selectedElement != null) {
				// When editing, the old element's world position and its screen coordinates
				// replace the click position, so the replacement appears where the old one was.
				position.assign((((TextElement) selectedElement).floatPosition));
				hitTester.toScreen(((TextElement) selectedElement).floatPosition.normalizeZ(), tempVec);
				startX = (int) tempVec.x;
				startY = (int) tempVec.y;
			}

			DeleteElementsCommand undoCommand = null;
			// Only an existing Calculation sets functionText, so selectedElement is non-null here.
			// The new element takes the old one's name, and the removal is recorded for undo.
			if (functionText != null) {
				ArrayList<PGElement> todelete = new ArrayList<PGElement>();
				todelete.add(selectedElement);
				newElement.name = selectedElement.name;
				undoCommand = new DeleteElementsCommand(port, todelete);
				port.removeElement(selectedElement);
			}

			// The world position is filled in before insertion, and the formula text is set after
			// it, followed by updateGeometry.
			hitTester.toWorld(startX, startY, ((TextElement) newElement).floatPosition);
			TextElement newTextEl = (TextElement) port.insertElement(newElement);
			
			calculation.setText(text);
			calculation.setIndex(caretPosition);			
			calculation.setFormulaText(text);
			calculation.updateGeometry();

			if (functionText != null)
				copyAttributes((TextElement) selectedElement, newTextEl);
			else
				hitTester.dockElement(newTextEl, startX, startY, position, port.construction);
			
			port.updateListeners();
			// For a new formula, undoCommand is still null when committed.
			port.history.commit(undoCommand);
			de.telnetec.Application.commandQueue.enqueue(port);
			break;
		}
		// closeEditor runs whatever the state, so the mode always ends back in state 2.
		closeEditor();
	}

	private ViewPort dragPort = null;
	private HotlistPort selectionPoints;
	private PGPoint startPoint, endPoint;
	/**
	 * A shared instance from getInstance, added to and removed from whichever Euclidean view the
	 * drag started in.
	 */
	private DistanceMarkerPainter rubberBand = DistanceMarkerPainter.getInstance();

	static {
		Logger.getLogger("de.telnetec.modes.AddText");
	}

	/**
	 * selectionPoints must be set here because every mouse handler below collects hits into it.
	 */
	@Override
	public final void enter() {
		super.enter();
		port.construction.refreshViews();
		selectionPoints = port.renderer;
	}

	@Override
	public final void exit() {
		super.exit();
		startPoint = null;
		endPoint = null;
		if (dragPort != null)
			dragPort.removePainter(rubberBand);
	}

	/**
	 * A distance pick starts only while the editor is open, exactly one point is under the cursor
	 * and no start point is held yet.
	 */
	@Override
	public final void mousePressed(MouseEvent evt, Vec position, ViewPort hitTester) {
		if (state == 2)
			return;

		hitTester.addAnchoredElement(selectionPoints, evt.getX(), evt.getY());

		if (selectionPoints.countPoints() != 1 || startPoint != null)
			return;

		startPoint = selectionPoints.getPoint(0);
		port.construction.applySelection(selectionPoints);

		// The rubber band appears only in Euclidean views, with both ends on the start point until
		// the mouse moves.
		if (hitTester instanceof EuclideanPort) {
			dragPort = hitTester;
			dragPort.addPainter(rubberBand);
			rubberBand.setStart(startPoint.coord, dragPort.getViewTransform());
			rubberBand.setEnd(startPoint.coord, dragPort.getViewTransform());
		}
		
		de.telnetec.Application.commandQueue.enqueue(port);
	}

	/**
	 * Example: pressing on A and clicking on B inserts "|A,B|". Clicking A again, or nothing,
	 * inserts nothing. In every case the pick is reset and the rubber band removed.
	 */
	@Override
	public final void mouseClicked(MouseEvent evt, Vec position, ViewPort hitTester) {
		if (state == 2)
			return;

		hitTester.addAnchoredElement(selectionPoints, evt.getX(), evt.getY());
		port.construction.applySelection(selectionPoints);
		if (selectionPoints.countPoints() == 1)
			endPoint = selectionPoints.getPoint(0);
		else
			endPoint = null;

		if (startPoint != null && endPoint != null && startPoint != endPoint) {
			editor.insertText("|" + startPoint.name + "," + endPoint.name + "|");
		}
		
		startPoint = null;
		endPoint = null;
		
		if (dragPort != null)
			dragPort.removePainter(rubberBand);
		
		de.telnetec.Application.commandQueue.enqueue(port);
	}

	@Override
	public final void mouseMoved(MouseEvent evt, Vec position, ViewPort hitTester) {
		if (state == 2)
			return;

		hitTester.addAnchoredElement(selectionPoints, evt.getX(), evt.getY());
		// The previously highlighted end point is deselected unless it is the start point, which
		// stays selected.
		if (endPoint != null && endPoint != startPoint)
			port.construction.setElementSelected(endPoint, false);

		if (startPoint != null) {
			// The assignment runs only when one point is hit. If that point is the start, endPoint
			// equals startPoint and the band follows the cursor instead.
			if (selectionPoints.countPoints() == 1 && (endPoint = selectionPoints.getPoint(0)) != startPoint) {
				rubberBand.setEnd(endPoint.coord, hitTester.getViewTransform());
				port.construction.setElementSelected(endPoint, true);
			} else {
				rubberBand.setEnd(position, hitTester.getViewTransform());
			}
			de.telnetec.Application.commandQueue.enqueue(port);
		}

	}
}
