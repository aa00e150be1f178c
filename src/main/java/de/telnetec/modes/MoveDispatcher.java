/*
 * Submode that hands a drag, and the key events during it, to the text input port the owning Move
 * has hit. onPress deselects the hit element and keeps owner.hit as the TextInputPort, which must
 * already be of that type. The key handlers and onDrag use that port, so onPress must come first.
 * Each step renders through the dispatcher, and most queue it afterwards.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.TextInputPort;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;

final class MoveDispatcher implements Submode {
	private TextInputPort handler = null;
	private Move owner;
	private Dispatcher construction;

	public MoveDispatcher(Move owner, Dispatcher port) {
		this.owner = owner;
		construction = port;
	}

	@Override
	public final void onKeyPressed(KeyEvent e) {
		// Each key callback forwards to a differently named handler on the port, then queues the
		// dispatcher.
		handler.handleCircumflexKey(e);
		Application.commandQueue.enqueue(construction);
	}

	@Override
	public final void onKeyTyped(KeyEvent e) {
		handler.handleKeyPressed(e);
		Application.commandQueue.enqueue(construction);
	}

	@Override
	public final void onKeyReleased(KeyEvent e) {
		handler.handleKeyTyped(e);
		Application.commandQueue.enqueue(construction);
	}

	@Override
	public final void onPress(Vec world, ViewPort view, Point mposDrag) {
		// The hit element is deselected before the port captures the drag.
		owner.port.construction.setElementSelected(owner.getHitElement(), false);

		handler = (TextInputPort) owner.hit;
		handler.startDrag(mposDrag);

		construction.render(6);
		Application.commandQueue.enqueue(construction);
	}

	@Override
	public final void onDrag(Vec world, ViewPort view, Point mposDrag) {
		construction.render(7);
		handler.drag(mposDrag);
	}

	@Override
	public final void onRelease(Vec world, ViewPort view, Point mposDrag) {
		handler.endDrag(mposDrag);
		construction.render(9);
		Application.commandQueue.enqueue(construction);
	}
}
