/*
 * Submode that moves the hit element by feeding cursor positions to a PointSetAlgorithm. onPress
 * sets up a MoveAction, whose refresher is a MoveFinishAction, and marks the element as moving and
 * animated. Each drag re-adds the transform and broadcasts the position to a collaboration server,
 * if one exists. onRelease feeds the final position, applies the MoveAction and commits it to the
 * history. drawMode is 1 from press to release.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.comm.CindySocket;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import app.ui.Refresher;

import java.awt.Point;
import java.awt.event.KeyEvent;

final class MoveDragHandler implements Submode {
	private Vec startPoint = new Vec(0, 0, 0);

	private Vec interpolated = new Vec(0, 0, 0);

	private boolean animated;

	private Move owner;
	Dispatcher construction;
	private MoveAction undo;
	private PointSetAlgorithm transform;

	public MoveDragHandler(Move owner, Dispatcher port, PointSetAlgorithm transform) {
		this.owner = owner;
		this.construction = port;
		this.transform = transform;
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
		// Resets the interpolation state so nothing from an earlier drag carries over.
		startPoint.setXYZ(0, 0, 0);
		animated = false;
		PGElement moveElement = owner.getHitElement();
		Refresher undoAction = new MoveFinishAction(this, moveElement);
		undo = new MoveAction(construction, undoAction, owner.getHitElement());
		construction.animator.addPGElement(moveElement);
		construction.construction.selectSingle(owner.getHitElement());
		construction.construction.setMovingElement(owner.getHitElement());
		transform.addElement(owner.getHitElement(), world);
		// drawMode is 1 while the drag runs; onRelease sets it back to 0.
		construction.drawMode.value = 1;
		construction.addAlgorithm(transform);
		construction.render(3);
		// The start point is taken from this press only when the construction is not busy
		// processing.
		if (!construction.construction.processing) {
			startPoint.assign(world);
		}
		// The animator is refreshed only when its own animation is not already running.
		if (construction.animator != null) {
			if (!construction.animator.animRunning.value)
				construction.animator.refresh();
		}
		Application.commandQueue.enqueue(view);
	}

	@Override
	public final void onDrag(Vec world, ViewPort view, Point mposDrag) {
		transform.addElement(owner.getHitElement(), world);
		construction.addAlgorithm(transform);
		construction.render(3);
		CindySocket coll;
		// Sends eight strings in a fixed order: move, the element name, then the real and
		// imaginary parts of x, y and z. A receiver must read them in the same order.
		if ((coll = construction.getCollabServer()) != null) {
			coll.broadcast("move");
			coll.broadcast(owner.getHitElement().name);
			coll.broadcast(Double.toString(world.realX));
			coll.broadcast(Double.toString(world.imagX));
			coll.broadcast(Double.toString(world.realY));
			coll.broadcast(Double.toString(world.imagY));
			coll.broadcast(Double.toString(world.realZ));
			coll.broadcast(Double.toString(world.imagZ));
		}
		// While the construction is idle, each drag position becomes the new start point. Once it
		// is busy, the path from the last idle position to the cursor is fed in steps, but only on
		// the first busy drag, because animated is then set.
		if (!construction.construction.processing) {
			animated = false;
			startPoint.assign(world);
		} else {
			if (!animated) {
				// Adding 0.1 ten times gives about 0.9999999999999999, which is still below 1.0.
				// So eleven interpolated positions are fed, the last one just short of the cursor.
				for (double time = 0; time < 1.0; time += 0.1) {
					interpolated.interpolate((Inspectable) startPoint, (Inspectable) world, time);
					transform.addElement(owner.getHitElement(), interpolated);
					construction.addAlgorithm(transform);
				}
			}
			animated = true;
		}
		if (construction.animator != null) {
			if (!construction.animator.animRunning.value)
				construction.animator.refresh();
		}
		Application.commandQueue.enqueue(view);
	}

	@Override
	public final void onRelease(Vec world, ViewPort view, Point mposDrag) {
		construction.animator.removePGElement(owner.getHitElement());
		transform.addElement(owner.getHitElement(), world);
		construction.drawMode.value = 0;
		construction.addAlgorithm(transform);
		construction.construction.refreshViews();
		// The move is applied only after the final position and the view refresh; then the
		// MoveAction goes to history.
		undo.applyMove();
		construction.history.commit(undo);
		if (construction.animator != null) {
			if (!construction.animator.animRunning.value)
				construction.animator.refresh();
		}
		Application.commandQueue.enqueue(view);
	}
}
