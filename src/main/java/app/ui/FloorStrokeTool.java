package app.ui;

import de.telnetec.Application;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.animations.Floor;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Recognizes a horizontal line. On execution, this analyzer creates a
 * horizontal line through the middle point of the stroke and attaches a
 * {@link Floor} behaviour to it.
 */
public final class FloorStrokeTool extends AbstractAnalyzer {
	/**
	 * getConfidence reads the properties these two store and treats them as present.
	 */
	private Distiller[] distillers = { new SegmentizerDistiller(),
			new CoverageDistiller() };

	@Override
	public final int getConfidence() {
		StrokeGroup model = this.stroke.getLastGroup();

		// The segment test accepts |westward| down to 0.85, a direction within about 31.8 degrees
		// of horizontal.
		Segments segments = SegmentizerDistiller.getSegments(model);

		// only one main, nearly horizontal direction which dominates
		if (segments.getSegmentCount() != 1
				|| (1d - Math.abs(segments.getWestward(0))) > 0.15d)
			return 0;

		// most of the view width must be covered
		CoverageData cov = CoverageDistiller.getCoverage(model);
		// Example: an 800-wide view needs at least 560 units of horizontal distance between the
		// first and latest point.
		if (cov.relWidth < 0.7d)
			return 0;

		// Confidence is all or nothing: 0 or 100.
		return 100;
	}

	@Override
	public final void draw(Graphics2D graphics, int x, int y, int width,
			int height) {
		graphics.setColor(Color.black);
		// Draws a fixed bar over rows 24 to 26; the y, width and height arguments are not used.
		for (int i = 24; i < 27; i++)
			graphics.drawLine(x + 2, i, x + (45 - 2), i);
	}

	private Vec direction = new Vec(0.0, 0.0, 0.0);

	@Override
	public final void analyze(Dispatcher dispatcher, ViewPort port) {
		StrokeGroup model = this.stroke.getLastGroup();

		// The middle by index, not by position: five points give index 2.
		StrokePt center = model.getPoint(model.size() / 2);

		PGElement p1 = findOrCreatePoint(port, dispatcher, center.getX(),
				center.getY());

		// The shared direction vector is reset on every call before it is attached to the second
		// point.
		direction.setXYZ( 1.0, 0.0, 0.0);

		PGPoint infPt = findOrCreatePoint(port, dispatcher, 10000, 0);
		((PointSetAlgorithm) infPt.algorithm).addElement(infPt, direction);
		dispatcher.construction
				.updateAlgorithm((PointSetAlgorithm) infPt.algorithm);

		PGElement line = joinElements(dispatcher, p1, infPt);
		p1.appearance.thickness = 0d;
		p1.appearance.dashed = false;
		line.appearance.pointSize = 2f;
		line.appearance.setFillIndex(1);

		// let the line act as floor for the animated elements
		Floor floor = new Floor();
		floor.attachTo(dispatcher);
		line.setBehavior(floor);
		floor.line = (PGLine) line;
		floor.masses = dispatcher.animator.elements;

		dispatcher.animator.addElement(floor, 4);

		Application.commandQueue.enqueue(dispatcher);
	}

	@Override
	public final Distiller[] getHinters() {
		return this.distillers;
	}

	@Override
	public final int getIndex() {
		return 137;
	}
}
