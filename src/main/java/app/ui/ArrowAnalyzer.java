/*
 * Analyzer for a two-segment stroke that crosses exactly one line: getConfidence reads the
 * distilled segments and traversed objects, compares each segment's direction with that line and
 * logs both values, while draw and analyze do nothing.
 */
package app.ui;

import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Graphics2D;

import org.apache.log4j.Logger;

public final class ArrowAnalyzer extends AbstractAnalyzer {
	private final static Logger logger = Logger.getLogger("de.telnetec.strokes.analyzer.ArrowA");

	private Vec tmpVec1 = new Vec(0.0, 0.0, 0.0), tmpVec2 = new Vec(0.0, 0.0, 0.0);

	@Override
	public final int getConfidence() {
		StrokeGroup sg = stroke.getLastGroup();
		final Segments seq = SegmentizerDistiller.getSegments(sg);
		if (seq.getSegmentCount() != 2)
			return 0; // must have 2 segments

		ElementCollection objs = TraversedObjectsDistiller.getTraversed(sg);
		if (objs.countLines() != 1)
			return 0; // must have exactly one line

		ViewPort cc = sg.getCanvas();

		// For each segment, the indices from getStartIndex and getEndIndex pick the two stroke points
		// that are compared with the line.
		sg.getPoint(seq.getStartIndex(0)).fillPosition(cc, tmpVec1);
		sg.getPoint(seq.getEndIndex(0)).fillPosition(cc, tmpVec2);

		PGLine line = objs.getLine(0);

		double ang1 = angleBetween(tmpVec1, tmpVec2, line);

		sg.getPoint(seq.getStartIndex(1)).fillPosition(cc, tmpVec1);
		sg.getPoint(seq.getEndIndex(1)).fillPosition(cc, tmpVec2);

		double ang2 = angleBetween(tmpVec1, tmpVec2, line);

		logger.debug("ang1 = " + ang1 + "; ang2 = " + ang2);
		logger.debug("" + line.getPointerHandlerOrNull());

		return 0;
	}

	private Vec workVec = new Vec(0.0, 0.0, 0.0);
	private Complex result = new Complex();

	/**
	 * Crossing the two stroke positions gives the homogeneous line through them; its scalar
	 * product with the traversed line, under that line's algorithm style, is returned as the real
	 * part. workVec and result are reused fields, so each call overwrites them.
	 */
	private double angleBetween(final Vec start, final Vec end, final PGLine line) {
		workVec.setCrossProduct(start, end);
		line.algorithm.getStyle().scalarProduct(workVec, line.coord, result);
		return result.re;
	}

	@Override
	public final void draw(final Graphics2D g2, final int x, final int y, final int w, final int h) {
	}

	/**
	 * The distillers whose results getConfidence reads: segments and traversed objects.
	 */
	private Distiller[] recognizers = new Distiller[] { new SegmentizerDistiller(),
			new TraversedObjectsDistiller() };

	@Override
	public final Distiller[] getHinters() {
		return recognizers;
	}

	@Override
	public final void analyze(final Dispatcher dispatcher, final ViewPort viewPort) {
	}

	@Override
	public final int getIndex() {
		return 130;
	}
}
