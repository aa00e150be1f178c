package de.telnetec.algorithms;

import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.util.ArrayList;

public final class LineAlgorithm extends Algorithm implements Tool {

	private PGLine line;

	private ViewPort output;

	private Point point = new Point();

	private ArrayList points4 = new ArrayList();

	private Vec direction;

	public LineAlgorithm() {
		new VisibleElementFilter();
		// translate uses (0, 1, 0) until setDirection is called.
		direction = new Vec(0, 1, 0);
	}

	public final void setDirection(Vec v) {
		// Stores the reference, so later changes to v also affect translate and createAxisLine.
		direction = v;
	}

	public final void setOutput(ViewPort output) {
		this.output = output;
	}

	@Override
	public final boolean isFixed() {
		return false;
	}

	@Override
	public final PGElement[] createElements(Dispatcher dispatcher) {
		// This sets line. translate, updateGeometry and createAxisLine dereference it, so they must run
		// after this; updateGeometry also needs setOutput first.
		points = new PGElement[] { new PGLine(dispatcher) };
		points[0].algorithm = this;
		line = (PGLine)points[0];
		return points;
	}

	public final void translate(Vec to) {
		// The cross product gives coordinates orthogonal to both to and direction.
		line.coord.setCrossProduct(to, direction);
	}

	/** Updates the screen point of the line through the output port. */
	@Override
	public final void updateGeometry() {
		output.toScreen(line.coord, point);
	}

	public final PGElement createAxisLine(Construction3 c) {
		return line.dispatcher.renderer.createAxisLine(line.coord, c, direction);
	}
}
