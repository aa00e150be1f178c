package de.telnetec.strokes;

import de.telnetec.ports.ViewPort;

/**
 * Runs on its own thread. After 1.5 s it removes the hint painter, unless a newer stroke has
 * started.
 */
final class DelayedRepaint implements Runnable {

	private StrokeSequence sequence;
	private ViewPort canvas;
	private ScribbleMode scribble;

	// wait, then eventually remove painter,
	// but only if current sequence is still
	// in use
	DelayedRepaint(ScribbleMode m, StrokeSequence seq, ViewPort canvas) {
		this.scribble = m;
		this.sequence = seq;
		this.canvas = canvas;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(1500);
		} catch (InterruptedException ex) {
		}

		// Identity check: a later press assigns a new StrokeSequence, leaving the newer stroke's
		// hint painted.
		if (sequence == scribble.strokes) {
			canvas.removePainter(scribble.hinter);
			canvas.repaint();
		}
	}

}
