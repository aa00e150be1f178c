/*
 * Selects every element inside a rectangle dragged across a view. Press shows the rectangle and
 * anchors one corner at the pointer. Each drag and the release resize the rectangle, clear the
 * whole selection and then select exactly the elements the view collects between its two corners,
 * so the selection follows the box live. Release also hides the rectangle.
 */
package de.telnetec.modes;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.SelectionRect;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
   "Rubberband" selection mode.
 */
final class RubberBandSelectMode implements Submode {

	private SelectionRect selectionBox = new SelectionRect ();
	/**
	 * Reused buffer for the collected elements, cleared before each collection.
	 */
	private ArrayList<PGElement> selected = new ArrayList<PGElement>();
	private Dispatcher construction;

	public RubberBandSelectMode(Dispatcher construction) {
		this.construction = construction;
	}

	@Override
	public final void onKeyPressed (KeyEvent event) {
		// Do nothing
	}
	
	@Override
	public final void onKeyTyped (KeyEvent event) {
		// Do nothing
	}
	
	@Override
	public final void onKeyReleased (KeyEvent event) {
		// Do nothing
	}
	
	@Override
	public final void onPress(Vec pos, ViewPort view, Point screenPos) {

		view.showSelectionRect (selectionBox);
		selectionBox.setStart (pos);
		selectionBox.updateRect (pos, view);
		 
	}

	@Override
	public final void onDrag(Vec pos, ViewPort view, Point screenPos) {
		selectionBox.updateRect (pos, view);

		// Deselecting first means elements that have left the box lose their selection.
		construction.construction.deselectAll ();
		selected.clear ();
		view.collectElements (selected, selectionBox.getCorner1 (), selectionBox.getCorner2 ());
		construction.construction.setSelectionAll (selected, true);

	}

	@Override
	public final void onRelease(Vec pos, ViewPort view, Point screenPos) {

		selectionBox.updateRect (pos, view);

		construction.construction.deselectAll ();
		selected.clear ();
		view.collectElements (selected, selectionBox.getCorner1 (), selectionBox.getCorner2 ());
		construction.construction.setSelectionAll (selected, true);

		view.hideSelectionRect (selectionBox);

	}

}
