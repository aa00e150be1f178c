/*
 * Scores the last stroke group as a point: 80 when segmentation finds no segments, else 0.
 */
package de.telnetec.strokes.mswanalyzer;

import app.ui.SegmentizerDistiller;
import app.ui.Segments;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.Distiller;

@Application
public class MSwPoint extends MSwBase {

	@Override
	public final int getConfidence() {
		/* Ein Punkt hat keine Segmente */
		final Segments s = SegmentizerDistiller.getSegments(stroke.getLastGroup());
		if (s.getSegmentCount() != 0) {
			return 0;
		}

		/* Aber an sonsten ist es eindeutig */
		return 80;
	}

	/**
	 * Static, so every MSwPoint instance shares one distiller and getHinters returns the same
	 * array.
	 */
	private static final Distiller[] recognizers = { new SegmentizerDistiller() };

	@Override
	public final Distiller[] getHinters() {
		return recognizers;
	}

	@Override
	public final int getIndex() {
		return 135;
	}

}
