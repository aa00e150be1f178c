/*
 * Undo snapshot of a text element's label: restore records the element and its label, apply writes
 * a copy back, and isCurrent compares them. refresh recomputes the element's algorithm and queues
 * the view.
 */
package de.telnetec.geometry;

import app.ui.Refresher;
import app.ui.ValueAccessor;

import de.telnetec.Application;
import de.telnetec.ports.Dispatcher;

public final class TextEditState
		implements ValueAccessor, Refresher {

	private String text;
	private PGElement element;
	private Dispatcher view;

	public TextEditState() {
	}

	public TextEditState(TextElement e, Dispatcher r) {
		view = r;
		restore(e);
	}

	@Override
	public final void restore(Object p) {
		TextElement te = (TextElement) p;
		element = te;
		text = te.label;
	}

	@Override
	public final void apply(Object p) {
		TextElement we = (TextElement) p;
		we.label = new String(text);
	}

	@Override
	public final boolean isCurrent(Object p) {
		TextElement we = (TextElement) p;
		return we.label.equals(text);
	}

	@Override
	public final ValueAccessor snapshot() {
		return new TextEditState();
	}

	/**
	 * Needs restore first: after the no-argument constructor, element and view stay null.
	 */
	@Override
	public final boolean refresh() {
		element.algorithm.update();
		Application.commandQueue.enqueue(view);
		return true;
	}
}
