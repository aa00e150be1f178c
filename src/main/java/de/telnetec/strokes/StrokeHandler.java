/*
 * Fallback listener that records freehand input. A press starts a new stroke sequence with no
 * origin and the current selection as preselected elements, and every press, move and release adds
 * a pooled point and re-ranks the analyzers. Release also asks the mode to redraw its hint.
 */
package de.telnetec.strokes;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.event.MouseEvent;

public final class StrokeHandler implements ModeMouseListener {

	private ScribbleMode m;

	public StrokeHandler(ScribbleMode m) {
		this.m = m;
	}

	@Override
	public final void pressWithAlgorithm(MouseEvent e, Vec pos, ViewPort canvas,
			Dispatcher port) {
		// startStroke creates the sequence that getStrokes returns, so it must come first.
		m.startStroke(canvas);

		m.getStrokes().setOrigin(null);
		// the analyzers read the elements selected when the stroke starts
		m.getStrokes().setPreselected(port.construction.elements.getSelected());

		addPoint(e.getWhen(), e.getX(), e.getY());
	}

	@Override
	public final void move(MouseEvent mouseevent, Vec pos) {
		addPoint(mouseevent.getWhen(), mouseevent.getX(), mouseevent.getY());
	}

	@Override
	public final void release(MouseEvent mouseevent, Vec pos, ViewPort canvas) {
		addPoint(mouseevent.getWhen(), mouseevent.getX(), mouseevent.getY());
		m.showHint();
	}

	@Override
	public final boolean wantsDrag(MouseEvent e, ViewPort canvas) {
		// Accepts every press, which makes it the catch-all after DragHandler.
		return true;
	}

	private void addPoint(long when, int x, int y) {
		// Uses the event's pixel coordinates and timestamp; even when the sequence drops a
		// duplicate point, the best analyzer is still recomputed.
		StrokePt pt = StrokePt.obtain(x, y, when);
		m.getStrokes().addPoint(pt);
		m.updateBestAnalyzer();
	}

}
