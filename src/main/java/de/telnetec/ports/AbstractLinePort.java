/*
 * Draws a line-like geometric element into its viewport's draw buffer and paints its caption
 * overlay. rebuild picks the drawing path. A straight segment goes directly to drawSegment.
 * Otherwise the style chooses between clipping to the extreme child points and drawing between a
 * Join's two inputs or the segment's own endpoints. Those paths can end in drawOffsetLines, which
 * fills the shared offsetLeft/offsetRight vectors, adds a plain or textured polyline and then
 * arrow heads built from the same vectors. The hidden flag set while drawing decides whether
 * rebuild then adds the label mark and circle op.
 */
package de.telnetec.ports;

import de.telnetec.algorithms.Join;
import de.telnetec.api.ImageSource;
import de.telnetec.controls.ClippedMenuItem;
import de.telnetec.geometry.Construction3;
import de.telnetec.geometry.ElementState2;
import de.telnetec.geometry.LineSegment;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.toolkit.CGraphics;
import de.telnetec.toolkit.Colors;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenuItem;

public abstract class AbstractLinePort extends ElementPort implements ImageSource {
	/**
	 * setEndpoints fills both points, and clipToExtremes also overwrites startPoint with the first
	 * child point that has a non-zero Z.
	 */
	protected Point2D2 startPoint, endPoint;
	private Point2D2 tempPoint = new Point2D2();

	/**
	 * setEndpoints derives deltaY, negDeltaX and length; for endpoints (0,0) and (3,4) they are 4,
	 * -3 and 5.
	 */
	protected double deltaY;
	protected double negDeltaX;
	protected double length;
	protected double spacing;
	protected double offset;
	protected double extent;

	float scale;
	protected double tolerance;
	protected double threshold;
	protected boolean hidden;

	protected boolean closed;

	/**
	 * Each drawOffsetLines call rewrites these, and isDegenerate and drawArrowHeads read them
	 * afterwards, so those calls must follow within the same drawing pass.
	 */
	Vec offsetLeft = new Vec(0, 0, 0), offsetRight = new Vec(0, 0, 0);

	Point2D2 handlePoint;

	Point2D2 anchorPoint;

	Point2D2 auxPoint = new Point2D2(), auxPoint2 = new Point2D2();

	int index;

	ElementState2 projector;

	protected boolean highlighted;

	public AbstractLinePort(final PGElement element, final ViewPort owner) {
		super(element, owner);

		this.startPoint = new Point2D2();
		this.endPoint = new Point2D2();
	}

	@Override
	public void rebuild() {
		// Clearing first means every early return below leaves nothing from the previous rebuild
		// in the buffer.
		drawBuffer.clear();
		if (!hasVisibleTarget() && !owner.showAllOption.value) {
			return;
		}
		active = element.isDefined() && ((PGFlat) element).visible;
		if (!active) {
			return;
		}

		Color c = tintColor(getFadedElementColor(), element.appearance);

		drawBuffer.setLineColor(c);

		hidden = false;
		PGFlat te = (PGFlat) element;
		final PortStyle style = element.appearance;
		drawBuffer.setAlpha(owner.viewSettings.maxWithMixFactor(element.getOpacity(element
				.appearance)));
		drawBuffer.setLineSize(style.pointSize);
		drawBuffer.setLineDash(style.dashed);
		drawBuffer.setDashType(style.labelPosition);
		if (element.appearance.highlighted) {
			drawBuffer.setLineBorderColor(owner.viewSettings.black);
			drawBuffer.setLineBorder(true);
		}

		if (te instanceof LineSegment) {
			final LineSegment ls = (LineSegment) te;
			if (ls.straight) {
				ls.start.normalizeZ();
				ls.end.normalizeZ();

				// The normal is the average of the Z-normalized endpoints, so (0,0,1) and (2,4,1)
				// give (1,2,1); this path returns before any label mark is added.
				ls.normal.assign(ls.start).add(ls.end).divideBy(2);

				drawBuffer.drawSegment(ls.start, ls.end, ls.normal);
				return;
			}
		}
		// tempVec keeps the element's own coordinate and is the anchor for the label mark and
		// circle op at the end.
		tempVec.assign(te.coord);
		projector.setVectorNormalized(tempVec);

		highlighted = te.appearance.highlighted;
		// Style 2 needs more than one child to clip against; other style values fall through with
		// nothing drawn except the label.
		if (style.lineStyle == 2 && te.elements.size() > 1
				&& !(te instanceof LineSegment)) {
			clipToExtremes();
		} else if (style.lineStyle == 1 || te instanceof LineSegment) {
			if (te.algorithm instanceof Join) {
				PGElement[] in = te.algorithm.getInputs();

				drawOffsetLines(
						((PGFlat) in[0]).coord,
						((PGFlat) in[1]).coord,
						null,
						highlighted);
			} else if (te instanceof LineSegment) {
				LineSegment ls = (LineSegment) te;
				drawOffsetLines(ls.start, ls.end, ls.normal, highlighted);
			} else {
				// This writes to the element's shared style, so later rebuilds of this element
				// skip both drawing branches.
				style.lineStyle = 0;
			}
		}

		if (!hidden) {
			drawBuffer.addLabelMark(tempVec, target);
			drawBuffer.addCircleOp(tempVec, this);
		}
	}

	/**
	 * The colour is blended with the background only when all four hold: a style is given, a
	 * pointer handler exists, fill opacity is not exactly 1 and arrow mode is non-zero.
	 */
	public final Color tintColor(final Color c, final PortStyle style) {
		if (style == null) {
			return c;
		}
		if (element.getPointerHandlerOrNull() == null) {
			return c;
		}
		if (style.getFillOpacity() == 1) {
			return c;
		}
		if (element.getPointerHandlerOrNull().getArrowMode() == 0) {
			return c;
		}
		return Colors.blend(c, owner.viewSettings.background);
	}

	private Vec tempVec = new Vec(0, 0, 0);
	protected Vec midVec = new Vec(0, 0, 0);

	protected final void clipToExtremes() {
		Vec minV = null, maxV = null;
		double min, max;
		Vector elements2 = element.elements;
		for (Iterator it = elements2.iterator(); it.hasNext();) {
			PGElement c = (PGElement) it.next();
			if (!(c instanceof PGFlat)) {
				continue;
			}
			PGFlat p = (PGFlat) c;
			if (p.coord.isNearZeroZ()) {
				continue;
			}

			maxV = p.coord;
			minV = p.coord;
			startPoint.set(p.coord.realX / p.coord.realZ, p.coord.realY
					/ p.coord.realZ);
			break;
		}
		// If no child has a non-zero Z, startPoint keeps its earlier value and minV and maxV stay
		// null, so nothing is drawn.
		min = max = signedDistance(startPoint);
		for (Iterator it = elements2.iterator(); it.hasNext();) {
			PGElement c = (PGElement) it.next();
			if (!(c instanceof PGFlat)) {
				continue;
			}
			PGFlat p = (PGFlat) c;
			if (p.coord.isNearZeroZ()) {
				continue;
			}
			tempPoint.set(p.coord.realX / p.coord.realZ, p.coord.realY
					/ p.coord.realZ);
			double d = signedDistance(tempPoint);
			// For child distances 5, -2 and 8, min ends at -2 and max at 8, and the line runs
			// between those two children's coordinates.
			if (d < min) {
				min = d;
				minV = p.coord;
			} else if (d > max) {
				max = d;
				maxV = p.coord;
			}
		}
		// The references are equal when only one usable child exists or no other child lies beyond
		// the first on either side.
		if (minV != maxV) {
			Vec np = new Vec(0, 0, 0);
			Construction3.EUCLIDEAN.computeMidpoint(minV, maxV, np);

			drawOffsetLines(minV, maxV, np, false);
		}
	}

	protected void drawOffsetLines(final Vec a1, final Vec a2,
			final Vec normal,
			final boolean selfOverlapping) {
		// A layer of 20 gives 1.1, so the weight pairs below are (-0.1, 1.1) and (1.1, -0.1).
		final double offsetAmount = 1 + element.appearance.layer / 200.0;

		final Vec n;
		if (normal == null) {
			Construction3.EUCLIDEAN.computeMidpoint(a1, a2, midVec);
			n = midVec;
		} else {
			n = normal;
		}

		// Both vectors come from the same inputs with the weight pair passed in swapped order.
		offsetLeft
				.rotateAround(Vec.tiltedUnit, a1, a2, n, 1 - offsetAmount,
						offsetAmount).flattenToXY();
		offsetRight.rotateAround(Vec.tiltedUnit, a1, a2, n, offsetAmount, 1
				- offsetAmount).flattenToXY();

		// isDegenerate normalizes both offset vectors in place, so all drawing below uses the
		// Z-normalized values.
		if (isDegenerate()) {
			hidden = true;
			return;
		}

		if (a1.isNearZeroZ() && a2.isNearZeroZ()) {
			hidden = true;
			return;
		}

		drawBuffer.addVariableLine(target, offsetLeft, offsetRight, selfOverlapping);
		// A texture fill uses the line scale only for PGLine elements and 0 for any other element.
		if (element.appearance.fillImage != null) {
			drawBuffer.addTexturedPolyline(
					offsetLeft,
					offsetRight,
					selfOverlapping,
					this,
					element.appearance.fillImage,
					(float) element.getOpacity(element
							.appearance), element instanceof de.telnetec.geometry.PGLine ? ((de.telnetec.geometry.PGLine) element).getLineScale() : 0);
		} else {
			drawBuffer.addPolyline(offsetLeft, offsetRight, selfOverlapping,
					this);
		}

		drawArrowHeads(a1, a2, n);

		// After drawing, hidden is true when neither endpoint has a near-zero Z, and rebuild then
		// skips the label mark and circle op.
		hidden = !a1.isNearZeroZ() && !a2.isNearZeroZ();
	}

	protected final void drawArrowHeads(final Vec a1, final Vec a2,
			final Vec normal) {
		ArrowType ah = element.getPointerHandler();
		if (ah != null) {
			int arrowType = ah.getArrowType();
			int arrowWidth = ah.getArrowWidth();
			double width = element.appearance.getPointSize();
			// An arrow length of 25 gives 0.75 here.
			double length = 1 - ah.getArrowLength() / 100.0;
			switch (ah.getArrowMode()) {
			// Mode 3 adds the a1-to-a2 triangle and then continues into mode 2's reversed-offset
			// triangle, giving two heads.
			case 3:
				drawBuffer.addTriangleOp(a1, a2, normal, length);
				drawBuffer.drawArrow(arrowType, arrowWidth, width);
			case 2: // fall through
				drawBuffer
						.addTriangleOp(offsetRight, offsetLeft, normal,
								length);
				drawBuffer.drawArrow(arrowType, arrowWidth, width);
				break;
			case 1:
				drawBuffer.addTriangleOp(offsetLeft, offsetRight, normal,
						length);
				drawBuffer.drawArrow(arrowType, arrowWidth, width);
				break;
			}
		}
	}

	@Override
	public final int getPriority() {
		return 1;
	}

	// Position of the point across the line, used to order points along it.
	protected final double signedDistance(final Point2D2 p) {
		// This is the 2D cross product of p with the line's (realX, realY); for p = (2,1) and
		// realX = 1, realY = 3 it gives 2*3 - 1*1 = 5.
		return p.x
				* ((PGFlat) element).coord.realY - p.y
						* ((PGFlat) element).coord.realX;
	}

	@Override
	public final void populateMenu(final JMenuItem controlMenu,
			final Dispatcher dispatcher) {
		super.populateMenu(controlMenu, dispatcher);
		controlMenu.add(new ClippedMenuItem(element, dispatcher));
	}

	@Override
	public void paintOverlay(final Graphics2D g2) {
		// When selected, a translucent leader runs from the anchor to the handle with a 4-pixel
		// circle at the anchor; the caption is drawn at the handle either way.
		if (selected) {
			g2.setColor(owner.viewSettings.selectionWithAlpha(0.3));
			g2.drawLine((int) anchorPoint.x,
					(int) anchorPoint.y,
					(int) handlePoint.x,
					(int) handlePoint.y);
			g2.drawOval((int) anchorPoint.x - 2,
					(int) anchorPoint.y - 2,
					4,
					4);
		}
		g2.setColor(this.getStrokeColor());
		CGraphics.drawText(element.getCaptionText(),
				handlePoint.x,
				handlePoint.y,
				0,
				element.appearance.getFontSize(),
				element.appearance.bold,
				element.appearance.italic,
				element.appearance.getFontFamily(),
				g2);
	}

	@Override
	public final Color getBaseColor() {
		return element.colorForStroke(element.appearance, owner.viewSettings);
	}

	public final boolean isDegenerate() {
		offsetLeft.normalizeZ();
		offsetRight.normalizeZ();
		return offsetLeft.isNear(offsetRight);
	}

	@Override
	protected final boolean supportsTrail() {
		return true;
	}

	@Override
	public final Point2D2 getPointAt(final int x, final int y) {
		// The screen point is taken into world space, reflected through the line's coordinate,
		// normalized and mapped back, giving the pointer's mirror image across the line.
		Vec v = new Vec(0, 0, 0), vf = new Vec(0, 0, 0);
		owner.toWorldRelative(x, y, v);
		v.reflectThrough(((PGFlat) element).coord, vf);
		vf.normalizeZ();
		Point2D2 rep = new Point2D2();
		owner.toScreen(vf, rep);
		return rep;
	}

	@Override
	public void setArc(final boolean enabled, final double value1,
			final double value2, final double value3, final double value4,
			final double value5) {

	}

	@Override
	public final void setEndpoints(final Point2D2 a1, final Point2D2 a2,
			final boolean closed) {
		startPoint.copy(a1);
		endPoint.copy(a2);
		deltaY = endPoint.y - startPoint.y;
		negDeltaX = -(endPoint.x - startPoint.x);
		length = Math.sqrt(deltaY * deltaY + negDeltaX * negDeltaX);

		this.closed = closed;
	}
}
