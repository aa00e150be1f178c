/*
 * Mouse listener that drags an already selected element by feeding pointer positions into its
 * PointSetAlgorithm. wantsDrag must run first: it hit-tests the canvas and records press time and
 * pixel position, which pressWithAlgorithm and release then use. pressWithAlgorithm marks the
 * element as moving and prepares a MoveAction. Each move re-adds the algorithm and repaints.
 * release either treats the gesture as a click, moving the element back and sending a click, or
 * commits the MoveAction to history.
 */
package de.telnetec.strokes;

import app.ui.SelectGesture;

import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.inspector.Inspectable;
import de.telnetec.math.Vec;
import de.telnetec.modes.MoveAction;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final class DragHandler implements ModeMouseListener {

	/**
	 * Replaced on every press; DeleteAlgorithmAction reads the construction and ports through it.
	 */
	Dispatcher view;

	private PGElement element;
	private Vec startPos = new Vec(0,0,0);

	private boolean moved;
	private MoveAction dragAction;
	private PointSetAlgorithm algorithm;

	/**
	 * Set by wantsDrag and read by pressWithAlgorithm, so a press without a preceding wantsDrag
	 * finds a stale or null result.
	 */
	private ElementPort hitResult;
	/**
	 * While null, every release counts as a drag and is committed to history.
	 */
	private SelectGesture clickTolerance;
	private Vec tempPos = new Vec(0,0,0);

	private DragHandler(SelectGesture gesture) {
		this.clickTolerance = null;
	}

	public DragHandler() {
		this(null);
	}

	public final void setClickTolerance(SelectGesture gesture) {
		this.clickTolerance = gesture;
	}

	@Override
	public final void pressWithAlgorithm(MouseEvent e, Vec pos, ViewPort canvas,
			Dispatcher port) {
		this.view = port;

		element = hitResult.element;
		algorithm = (PointSetAlgorithm) element.algorithm;

		// The start position only takes the press position when the construction is not frozen;
		// otherwise it stays at (0,0,0) and the first move interpolates from there.
		startPos.setXYZ(0,0,0);
		moved = false;

		dragAction = new MoveAction(this.view, new DeleteAlgorithmAction(this,
				element), this.element);

		this.view.construction.setMovingElement(element);

		algorithm.addElement(element, pos);
		// 1 while dragging, 0 after release
		this.view.drawMode.value = 1;
		this.view.addAlgorithm(algorithm);

		if (!this.view.construction.frozen) {
			startPos.assign(pos);
		}
	}

	@Override
	public final void move(MouseEvent mouseevent, Vec pos) {
		moveTo(pos);
	}

	private void moveTo(Vec pos) {
		algorithm.addElement(element, pos);
		view.addAlgorithm(algorithm);
		view.ports.paintAllNow();
		view.ports.resetViews();

		// On the first move only, intermediate positions from startPos toward pos are fed in steps
		// of 0.1 in x, starting at 0 and stopping once x reaches 1.
		if (!moved) {
			for (double x = 0; x < 1; x += 0.1) {
				tempPos.interpolate((Inspectable) startPos, (Inspectable) pos, x);
				algorithm.addElement(element, tempPos);
				view.addAlgorithm(algorithm);
			}
		}

		moved = true;
	}

	@Override
	public final void release(MouseEvent mouseevent, Vec pos, ViewPort canvas) {

		// Click test: pressTime minus the gesture's last time within maxInterval, time since press
		// within maxTravel, and squared pixel travel within maxRadius squared. Example: press
		// (100,100), release (103,104) gives 9+16=25, which passes for maxRadius 5.
		if (clickTolerance != null
				&& pressTime - clickTolerance.getLastTime() <= clickTolerance.maxInterval
				&& System.currentTimeMillis() - pressTime <= clickTolerance.maxTravel
				&& (pressX - mouseevent.getX()) * (pressX - mouseevent.getX())
						+ (pressY - mouseevent.getY())
						* (pressY - mouseevent.getY()) <= clickTolerance.maxRadius
						* clickTolerance.maxRadius) {
			// move back to start pos

			moveTo(startPos);
			view.drawMode.value = 0;
			view.construction.setMovingElement(null);

			// averaged pos
			int x = (mouseevent.getX() + pressX) / 2;
			int y = (mouseevent.getY() + pressY) / 2;
			canvas.toWorld(x, y, tempPos);

			SelectGesture.sendClick(view, canvas, x, y, tempPos);
		} else {
			// Drag path: the final position is applied, drawMode goes back to 0 and the move is
			// committed to history.
			algorithm.addElement(element, pos);
			view.drawMode.value = 0;
			view.addAlgorithm(algorithm);
			view.construction.setMovingElement(null);

			dragAction.applyMove();
			view.history.commit(dragAction);
		}
	}

	@Override
	public final boolean wantsDrag(MouseEvent e, ViewPort port) {
		// Only a selected element under the pointer starts a drag; false lets ScribbleMode try its
		// next handler.
		hitResult = port.getTopPortAt(e.getX(), e.getY());
		if (hitResult != null && hitResult.element.isSelected()) {
			pressTime = System.currentTimeMillis();
			pressX = e.getX();
			pressY = e.getY();
			return true;
		} else
			return false;
	}

	/**
	 * Captured in wantsDrag for the click test in release.
	 */
	private long pressTime;
	private int pressX;
	private int pressY;

}
