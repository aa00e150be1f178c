/*
 * Lets the user pick two points, then drag to choose a side count, and builds a polygon with that
 * many sides on the next click. mouseClicked fills firstPoint and then secondPoint. While both are
 * set, mouseDragged turns the drag position into sideCount and orientation and registers this
 * object as a painter, and paint then draws a regular screen preview. The completing click chains
 * Join, Mid, CircleHelperForPolygons, Orthogonal and IntersectionConicLine, picks one intersection
 * by orientation, passes it to PolygonMPForPP and commits a single undo step.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.algorithms.CircleHelperForPolygons;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Join;
import de.telnetec.algorithms.Mid;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.PolygonMPForPP;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.Circular;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.EuclideanPort;
import de.telnetec.ports.HintPainter;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.HyperbolicPort;
import de.telnetec.ports.SphericalPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

@Applet
public final class DefinePolygonPP extends BaseMode implements HintPainter {
	/**
	 * Hotlist of elements under the cursor, taken from port.renderer in enter and refilled by
	 * addAnchoredElement on each click.
	 */
	private HotlistPort pickerTwoDim;
	/**
	 * View in which the first point was picked; the preview painter is added to and removed from
	 * this view only.
	 */
	private ViewPort activePort = null;

	/**
	 * paint dereferences both points, so the painter may only be registered while both are set,
	 * which mouseDragged ensures.
	 */
	private PGPoint firstPoint;
	private PGPoint secondPoint;

	@Override
	public final void enter() {
		super.enter();

		port.construction.deselectAll();
		pickerTwoDim = port.renderer;
		Application.commandQueue.enqueue(port);
		port.showStatus(Messages.getString(getClassName() + "0"));
	}

	@Override
	public final void exit() {
		super.exit();

		firstPoint = null;
		secondPoint = null;
		if (activePort != null)
			activePort.removePainter(this);
	}

	@Override
	public final void mouseClicked(MouseEvent e, Vec v, ViewPort p) {
		// Running mouseDragged first recomputes sideCount and orientation from the click position,
		// so the built polygon matches the preview even without a final drag.
		mouseDragged(e, v, p);
		p.addAnchoredElement(pickerTwoDim, e.getX(), e.getY());

		if (firstPoint != null && secondPoint != null) {
			Join joinOp = new Join();
			joinOp.setTransform(port.construction.getGeometry());
			PGElement mp = port.runAlgorithm(joinOp, new PGElement[] { firstPoint, secondPoint }, false);

			Mid midOp = new Mid();
			midOp.setTransform(port.construction.getGeometry());
			PGElement mid = port.runAlgorithm(midOp, new PGElement[] { firstPoint, secondPoint }, false);
			// In circular geometries no copy of the midpoint with index 1 is made; otherwise
			// copyElement is called on it with index 1.
			if (!(port.construction.getGeometry() instanceof Circular)) {
				port.copyElement(mid, 1, false);
			}

			CircleHelperForPolygons circleOp = new CircleHelperForPolygons();
			circleOp.setTransform(port.construction.getGeometry());
			// The side count, not a length, is handed to setRadius, so the helper circle depends
			// on how many sides were chosen.
			circleOp.setRadius(sideCount);
			PGElement circle = port.runAlgorithm(circleOp, new PGElement[] { firstPoint, mid }, false);

			Orthogonal tangentOp = new Orthogonal();
			tangentOp.setTransform(port.construction.getGeometry());
			// The orthogonal to the joining line through the midpoint is the line that the polygon
			// step later receives as its last argument.
			PGElement tangentLine = port.runAlgorithm(tangentOp, new PGElement[] { mp, mid }, false);

			IntersectionConicLine intersectOp = new IntersectionConicLine();
			intersectOp.setTransform(port.construction.getGeometry());
			// Entries 0 and 1 are both read, so the circle and this line are expected to meet in
			// two points.
			PGElement[] intersections = port
					.runAlgorithmAll(intersectOp, new PGElement[] { circle, tangentLine }, false);
			PGElement upperRightPoint = intersections[0];
			PGElement lowerLeftPoint = intersections[1];

			// Repeats the drag computation with intersection 0 in place of the mouse, so its
			// orientation can be compared with the one stored during the drag.
			firstPointVec.assign(firstPoint.coord).normalizeZ();
			secondPointVec.assign(secondPoint.coord).normalizeZ();
			mouseVec.assign(((PGPoint) upperRightPoint).coord).normalizeZ();
			lineOne.setCrossProduct(firstPointVec, secondPointVec);
			lineTwo.setCrossProduct(secondPointVec, mouseVec);
			circlePlane.setTripleProduct(firstPointVec, secondPointVec, mouseVec);
			port.construction.getGeometry().measureAngle(lineTwo, lineOne, intersectionPoint);

			int orientation = (circlePlane.re > 0 ? -1 : 1);

			// choose the intersection on the side given by the dragged orientation
			int selected = 0;
			// If intersection 0 lies on the side opposite the dragged orientation, intersection 1
			// is used; for example, a stored orientation of 1 and a value of -1 here select index
			// 1.
			if (orientation == -this.orientation) selected = 1;

			Join joinOp2 = new Join();
			joinOp2.setTransform(port.construction.getGeometry());
			PGElement intersectionPointLine = port.runAlgorithm(joinOp2, new PGElement[] { intersections[selected],
					firstPoint }, false);

			PolygonMPForPP polyOp = new PolygonMPForPP();
			polyOp.setTransform(port.construction.getGeometry());
			polyOp.setSideCount(sideCount);
			polyOp.enableLineMode(true);

			// Arguments are the chosen intersection, the first point, the line joining them and
			// the orthogonal line built above.
			port.runAlgorithmAll(polyOp, new PGElement[] { intersections[selected], firstPoint,
					intersectionPointLine, tangentLine }, true);

			port.construction.setElementSelected(mp, true);

			Application.commandQueue.enqueue(port);

			firstPoint = null;
			secondPoint = null;

			// activePort was set when the first point was picked, so it is non-null here.
			activePort.removePainter(this);

			// One history commit covers every element created by this click.
			port.history.commit((UndoOperation) null);
			port.showStatus(Messages.getString(getClassName() + "0"));
		} else if (pickerTwoDim.countPoints() == 1) {
			if (firstPoint == null) {
				firstPoint = pickerTwoDim.getPoint(0);
				port.construction.setElementSelected(firstPoint, true);

				activePort = p;
				port.showStatus(Messages.getString(getClassName() + "1"));
			} else if (secondPoint == null) {
				secondPoint = pickerTwoDim.getPoint(0);
				// Picking the first point again cancels both choices and returns to the starting
				// prompt.
				if (secondPoint == firstPoint) {
					port.construction.setElementSelected(firstPoint, false);
					firstPoint = null;
					secondPoint = null;
					port.showStatus(Messages.getString(getClassName() + "0"));
				} else {
					port.construction.setElementSelected(secondPoint, true);
					port.showStatus(Messages.getString(getClassName() + "2"));
				}
			}
		}

		Application.commandQueue.enqueue(port);
	}

	/**
	 * These scratch values are overwritten by every mouseDragged call and by the completing click,
	 * so they carry nothing between events.
	 */
	private Vec firstPointVec = new Vec(0, 0, 0);
	private Vec secondPointVec = new Vec(0, 0, 0);
	private Vec mouseVec = new Vec(0, 0, 0);

	/**
	 * lineOne is the cross product of the two picked points, and lineTwo is that of the second
	 * point and the mouse position; measureAngle compares the two.
	 */
	private Vec lineOne = new Vec(0, 0, 0);
	private Vec lineTwo = new Vec(0, 0, 0);

	private Complex intersectionPoint = new Complex();
	private Complex circlePlane = new Complex();

	/**
	 * They start at 2 and 1 and keep the values of the last drag until the completing click uses
	 * them.
	 */
	private int sideCount = 2;
	private int orientation = 1;

	@Override
	public final void mouseDragged(MouseEvent e, Vec v, ViewPort p) {
		if (firstPoint != null && secondPoint != null) {
			activePort.addPainter(this);

			firstPointVec.assign(firstPoint.coord).normalizeZ();
			secondPointVec.assign(secondPoint.coord).normalizeZ();
			mouseVec.assign(v).normalizeZ();
			lineOne.setCrossProduct(firstPointVec, secondPointVec);
			lineTwo.setCrossProduct(secondPointVec, mouseVec);
			circlePlane.setTripleProduct(firstPointVec, secondPointVec, mouseVec);
			port.construction.getGeometry().measureAngle(lineTwo, lineOne, intersectionPoint);

			orientation = (circlePlane.re > 0 ? -1 : 1);

			// 2π is divided by the measured angle, or by its supplement when the triple product is
			// not positive. For example, an angle of π/3 gives 6, and in the other case an angle
			// of 3π/4 gives 2π/(π/4) = 8.
			sideCount = (int) Math.round(2.0 * Math.PI
					/ (circlePlane.re > 0 ? intersectionPoint.re : Math.PI - intersectionPoint.re));

			// The count is kept within 2..120; a tiny angle such as 0.01 would give 628 and is
			// capped at 120.
			sideCount = Math.max(sideCount, 2);

			if (sideCount > 120) {
				sideCount = 120;
			}

			// Counts 2 to 8 each have their own message key; larger counts put the number between
			// a front text and a back text.
			if (sideCount < 9)
				port.showStatus(Messages.getString(getClassName() + ".ngon." + sideCount));
			else
				port.showStatus(Messages.getString(getClassName() + ".front") + " " + sideCount
						+ Messages.getString(getClassName() + ".back"));
			Application.commandQueue.enqueue(port);
		}
	}

	private de.telnetec.math.Point2D2 centerPt = new de.telnetec.math.Point2D2();
	private de.telnetec.math.Point2D2 radiusPt = new de.telnetec.math.Point2D2();
	private de.telnetec.math.Point2D2 stepVec = new de.telnetec.math.Point2D2();

	@Override
	public final void paint(Graphics2D g, ViewPort p) {
		// Other port kinds get no preview.
		if (p instanceof EuclideanPort || p instanceof SphericalPort || p instanceof HyperbolicPort) {
			p.toScreen(firstPoint.coord, centerPt);
			p.toScreen(secondPoint.coord, radiusPt);

			// The first side runs from the first point to the second. Each pass draws one side,
			// rotates the step by orientation·2π/sideCount and moves to the side's end; for
			// sideCount 4 the step turns a quarter each time, tracing a square.
			stepVec.set(radiusPt.x - centerPt.x, radiusPt.y - centerPt.y);
			g.setColor(p.viewSettings.black);
			double intervalAngle = Math.PI * 2 / sideCount;
			double cos, sin;
			for (int i = 0; i < sideCount; i++) {
				g.drawLine((int) centerPt.x, (int) centerPt.y, (int) radiusPt.x, (int) radiusPt.y);
				// cos and sin are identical on every pass.
				cos = Math.cos(orientation * intervalAngle);
				sin = Math.sin(orientation * intervalAngle);
				double newX = stepVec.x * cos + stepVec.y * sin;
				double newY = -stepVec.x * sin + stepVec.y * cos;
				stepVec.x = newX;
				stepVec.y = newY;
				centerPt.setFrom(radiusPt);
				radiusPt.x += stepVec.x;
				radiusPt.y += stepVec.y;
			}
			// The font is saved and restored around the label so later painting keeps its font.
			Font font = g.getFont();
			g.setColor(p.viewSettings.black);
			g.setFont(AlgorithmUtil.labelFont);
			// After a full loop the rotated steps sum to zero, so, up to rounding, radiusPt is
			// back at the second point and the label sits 10 pixels right of it and 10 below.
			g.drawString(Integer.valueOf(sideCount).toString(), (int) radiusPt.x + 10, (int) radiusPt.y + 10);
			g.setFont(font);
		}
	}

	/**
	 * Nothing is drawn in the highlight pass.
	 */
	@Override
	public final void paintHighlight(Graphics2D g, ViewPort p) {
	}
}
