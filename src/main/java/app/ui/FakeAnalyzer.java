/*
 * Adds an AverageDistiller and a TraversedObjectsDistiller to stroke processing; variant 11 sets
 * both that distiller and the reported name, FakeAnalyzer11.
 */
package app.ui;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;

import java.awt.Graphics2D;

/**
 * Analyzer that never matches a stroke; it only supplies hint distillers.
 */
public final class FakeAnalyzer extends AbstractAnalyzer {
	private int variant = 11;

	@Override
	public final int getConfidence() {
		return 0;
	}

	@Override
	public final Distiller[] getHinters() {
		// Builds a fresh array and fresh distillers on each call instead of keeping them in a
		// field.
		return new Distiller[] { new AverageDistiller(variant),
				new TraversedObjectsDistiller() };
	}

	@Override
	public final String getName() {
		return "FakeAnalyzer" + variant;
	}

	@Override
	public final void analyze(final Dispatcher dispatcher, final ViewPort viewPort) {
	}

	@Override
	public final void draw(final Graphics2D g2, final int x, final int y, final int w, final int h) {
	}

	@Override
	public final int getIndex() {
		return 131;
	}
};
