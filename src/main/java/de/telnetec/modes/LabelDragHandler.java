/*
 * Submode that drags the label of a flat element. onPress records an ObjectCommand holding a clone
 * of the label made before the first move, plus a LabelUndoAction as its refresher. Each press and
 * drag then moves the label through the hit port, updates the element's algorithm and queues the
 * dispatcher. onRelease commits the command to the dispatcher's history. The element must be a
 * PGFlat, or the casts in onPress throw.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.geometry.ObjectCommand;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;

import app.ui.Refresher;
import app.ui.ValueAccessor;

import java.awt.Point;
import java.awt.event.KeyEvent;

final class LabelDragHandler implements Submode {
	private boolean labelDirty;
	Dispatcher construction;
	private ObjectCommand moveCommand;
	PGElement element;
	private ElementPort hit;

	public LabelDragHandler(Dispatcher construction, PGElement element, ElementPort hit) {
		this.construction = construction;
		this.element = element;
		this.hit = hit;
	}

	@Override
	public final void onKeyPressed(KeyEvent e) {
	}

	@Override
	public final void onKeyTyped(KeyEvent e) {
	}

	@Override
	public final void onKeyReleased(KeyEvent e) {
	}

	@Override
	public final void onPress(Vec world, ViewPort view, Point mposDrag) {
		// The clone is made before hit.onDrag moves anything, so the command keeps the label as it
		// stood before the drag.
		Refresher refreshLabel = new LabelUndoAction(this);
		moveCommand = new ObjectCommand(refreshLabel, (ValueAccessor) ((PGFlat) element).label.clone(),
							((PGFlat) element).label, element, "LabelMove");
		hit.onDrag(mposDrag.x, mposDrag.y);
		element.algorithm.update();
		Application.commandQueue.enqueue(construction);
		labelDirty = true;
	}

	@Override
	public final void onDrag(Vec world, ViewPort view, Point mposDrag) {
		// On the first drag after a press, the selection is replaced by this element alone;
		// labelDirty stops later drags from redoing it.
		if (labelDirty) {
			construction.construction.deselectAll();
			construction.construction.setElementSelected(element, true);
			labelDirty = false;
		}
		hit.onDrag(mposDrag.x, mposDrag.y);
		element.algorithm.update();
		Application.commandQueue.enqueue(construction);
	}

	@Override
	public final void onRelease(Vec world, ViewPort view, Point mposDrag) {
		// Clears the hit port's selection flag before committing the move recorded at press time.
		hit.selected = false;
		construction.history.commit(moveCommand);
		Application.commandQueue.enqueue(construction);
	}
}
