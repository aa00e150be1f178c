package de.telnetec.strokes.mswanalyzer;

import app.ui.SegmentizerDistiller;
import app.ui.Segments;

import de.telnetec.proguard.Application;
import de.telnetec.strokes.Distiller;

@Application
public class MSwLine extends MSwBase {

	/**
	 * Exactly one segment with a deviation of at most 0.2 scores 95; zero or several segments, or
	 * a larger deviation, score 0.
	 */
	@Override
	public final int getConfidence() {
		/* Nur heftig gezackte Linien sind keine */
		final Segments s = SegmentizerDistiller.getSegments(stroke.getLastGroup());
		if (s.getSegmentCount() != 1) {
			return 0;
		}

		/* Bei zu großer Abweichung ist es keine Gerade */
		final double deviation = s.getMaxDistance();
		if (deviation > 0.2) {
			return 0;
		}

		/* Jetzt ist es schon fast eine Linie... */
		return 95;
	}

	private Distiller[] recognizers = { new SegmentizerDistiller() };

	@Override
	public final Distiller[] getHinters() {
		return recognizers;
	}

	@Override
	public final int getIndex() {
		return 133;
	}

}
