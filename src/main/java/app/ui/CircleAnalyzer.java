/*
 * Recognizes a closed, rotating stroke as a circle and builds it. getConfidence uses the center,
 * rotation and traversed-object distillers to reject strokes that do not rotate, do not close or
 * are too large, and otherwise records in state which preselected or traversed points anchor the
 * circle. analyze reads that state and those points, so it depends on the getConfidence call that
 * came before it. startStroke resets state to 0, and two inspector attributes set the size limit
 * and the snap radius.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.algorithms.CircleBy3;
import de.telnetec.animations.PathCollection;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.StrokeSequence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public final class CircleAnalyzer extends AbstractAnalyzer {

	/**
	 * 0 means no circle; 1 a circle without anchors; 2 pointA is the center; 3 pointA lies on the
	 * circle; 4 pointA is the center and pointB lies on the circle; 5 pointA, pointB and pointC
	 * lie on it.
	 */
	private int state = 0;
	private PGPoint pointA, pointB, pointC;

	private int maxSizeSquared = 150 * 150;

	private int radius = 30;

	/**
	 * Square of three times radius: the default 30 gives 8100, so a point within 90 screen units
	 * counts as near the center.
	 */
	private int hitRadiusSquared = radius * radius * 9;

	private Vec centerVec = new Vec(0.0, 0.0, 0.0);

	private static Attribute sizeOption = new IntRangeAttribute(9, 53, 1, 154, 50, 300);

	private static Attribute radiusOption = new IntRangeAttribute(9, 53, 2, 155, 10, 100);

	private static Vector options2;
	static {
		options2 = new Vector();
		// Built once for the class: the shared base options followed by this analyzer's two
		// attributes.
		options2.addAll(AbstractAnalyzer.options);
		options2.add(sizeOption);
		options2.add(radiusOption);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return options2;
	}

	@Override
	public final Object getAttributeValue(final Attribute attrib) {
		switch (attrib.getId()) {
		case 154:
			// The value is stored squared, so its square root is reported; the default 22500 gives
			// 150.
			return (int) Math.sqrt(maxSizeSquared);
		case 155:
			return radius;
		default:
			return super.getAttributeValue(attrib);
		}
	}

	@Override
	public final void setAttributeValue(final Attribute attrib, final AttributeValue value)
			throws InspectorException {
		switch (attrib.getId()) {
		case 154:
			maxSizeSquared = value.asInt() * value.asInt();
			break;
		case 155:
			radius = value.asInt();
			// Kept in step with radius, e.g. 40 gives 14400.
			hitRadiusSquared = radius * radius * 9;
			break;
		default:
			super.setAttributeValue(attrib, value);
		}
	}

	@Override
	public final void startStroke(final StrokeSequence stroke) {
		state = 0;
		super.startStroke(stroke);
	}

	private Point screenPoint1 = new Point(), screenPoint2 = new Point();

	@Override
	public final int getConfidence() {
		final StrokeGroup sg = stroke.getLastGroup();
		if (!RotationDirectionDistiller.getRotDir(sg).isRotating()) {
			state = 0;
			return 0;
		}

		// first/last must be close
		final double firstLastDist = sg.getLast().distance(sg.getFirst());
		if (firstLastDist > radius * radius) {
			state = 0;
			return 0;
		}

		final CenterData center = CenterAnalyzer.getCenter(sg);

		final double maxDist = center.maxDist - center.minDist;

		if (maxDist > maxSizeSquared) {
			state = 0;
			return 0;
		}

		// From here on the stroke is accepted with confidence 95; the later steps only refine
		// state and the anchor points.
		state = 1;

		ElementCollection plist = sg.getPreselected();
		ElementCollection trav = TraversedObjectsDistiller.getTraversed(sg);
		if (plist.countPoints() == 1) {
			PGPoint p0 = plist.getPoint(0);
			final ViewPort canvas = sg.getCanvas();
			canvas.toScreen(p0.coord, screenPoint1);
			final double d0centersq = squaredDistance(center.x, center.y,
					screenPoint1.x, screenPoint1.y);

			// Both tests run, so a preselected point that is near the center and also traversed
			// ends in state 3, not 2.
			if (d0centersq < hitRadiusSquared) {
				state = 2;
				pointA = p0;
			}
			if (trav.contains(p0)) {
				state = 3;
				pointA = p0;
			}
		} else if (plist.countPoints() == 2) {
			PGPoint p0 = plist.getPoint(0);
			PGPoint p1 = plist.getPoint(1);
			final ViewPort canvas = sg.getCanvas();
			canvas.toScreen(p0.coord, screenPoint1);
			canvas.toScreen(p1.coord, screenPoint2);

			// one point must lie on the stroke, the other one near the
			// center of the circle
			final double d0centersq = squaredDistance(screenPoint1.x,
					screenPoint1.y, center.x, center.y);
			final double d1centersq = squaredDistance(screenPoint2.x,
					screenPoint2.y, center.x, center.y);

			if (trav.contains(p0) && d1centersq < hitRadiusSquared) {
				state = 4;
				pointA = p1; // the point near the center
				pointB = p0; // the point that must be on the circle
			} else if (trav.contains(p1) && d0centersq < hitRadiusSquared) {
				state = 4;
				pointA = p0;
				pointB = p1;
			}
		} else if (plist.countPoints() == 3) {
			if (trav.contains(plist.getPoint(0)) && trav.contains(plist.getPoint(1))
					&& trav.contains(plist.getPoint(2))) {
				state = 5; // 3 points on the circle
				pointA = plist.getPoint(0);
				pointB = plist.getPoint(1);
				pointC = plist.getPoint(2);
			}
		}

		// Traversed points upgrade the result: one traversed point turns state 1 into 3 or state 2
		// into 4, and three traversed points turn state 1 into 5.
		ElementCollection traversed = TraversedObjectsDistiller.getTraversed(sg);
		if (traversed.countPoints() == 1) {
			if (state == 1) {
				state = 3;
				pointA = traversed.getPoint(0);
			} else if (state == 2) {
				state = 4;
				pointB = traversed.getPoint(0);
			}
		} else if (traversed.countPoints() == 3) {
			if (state == 1) {
				state = 5;
				pointA = traversed.getPoint(0);
				pointB = traversed.getPoint(1);
				pointC = traversed.getPoint(2);
			}
		}

		// if state is 1 or 2, look for a traversed point that is close to the
		// first (or else the last) point of the stroke and treat it as a
		// point on the circle (state 3 or 4)
		if ((state == 1 || state == 2) && traversed.countPoints() > 0) {
			PGPoint closePoint = null;
			// The loop keeps the last traversed point within radius of the stroke's first point;
			// the stroke's last point is tried only when no such point was found.
			for (int i = 0; i < traversed.countPoints(); ++i) {
				final PGPoint pnt = traversed.getPoint(i);
				final ViewPort c = sg.getCanvas();
				c.toScreen(pnt.coord, screenPoint1);
				final int fd = sg.getFirst().distanceSquared(screenPoint1.x, screenPoint1.y);
				if (fd < radius * radius) {
					closePoint = pnt;
				}
			}
			if (closePoint == null) {
				for (int i = 0; i < traversed.countPoints(); ++i) {
					final PGPoint pnt = traversed.getPoint(i);
					final ViewPort c = sg.getCanvas();
					c.toScreen(pnt.coord, screenPoint1);
					final int fd = sg.getLast().distanceSquared(screenPoint1.x, screenPoint1.y);
					if (fd < radius * radius) {
						closePoint = pnt;
					}
				}
			}
			if (closePoint != null) {
				if (state == 1) {
					state = 3;
					pointA = closePoint;
				} else if (state == 2) {
					state = 4;
					pointB = closePoint;
				}
			}
		}

		return 95;
	}

	@Override
	public final void draw(final Graphics2D g2, final int x, final int y, final int w, final int h) {
		g2.setColor(Color.blue);
		// Icon: a circle outline, a dot at its center for a center anchor (states 2 and 4), a dot
		// on its left edge for a point on the circle (states 3 and 4), and three dots on the
		// outline for state 5.
		g2.drawOval(x + 7 + 2, 4, 26, 26);
		if (state == 2 || state == 4) {
			g2.setColor(Color.black);
			g2.fillOval(x + 7 + 15 - 2, 17 - 2, 4, 4);
		}
		if (state == 3 || state == 4) {
			g2.setColor(Color.black);
			g2.fillOval(x + 7 + 2 - 2, 17 - 2, 4, 4);
		}
		if (state == 5) {
			g2.setColor(Color.black);
			g2.fillOval(x + 7 + 2 - 2, 17 - 2, 4, 4);
			g2.fillOval(x + 7 + 15 - 2, 4 - 2, 4, 4);
			g2.fillOval(x + 7 + 28 - 2, 17 - 2, 4, 4);
		}
	}

	/**
	 * Static, so every CircleAnalyzer shares one set of distiller instances.
	 */
	private static final Distiller[] recognizers = {
			// need center to test for size and distance
			new CenterAnalyzer(),
			// need direction for valid circle:
			new RotationDirectionDistiller(),
			// support selected object:
			new TraversedObjectsDistiller() };

	@Override
	public final Distiller[] getHinters() {
		return recognizers;
	}

	private Vec vecP = new Vec(0.0, 0.0, 0.0);
	private Vec startVec = new Vec(0.0, 0.0, 0.0);

	@Override
	public final void analyze(final Dispatcher dispatcher, final ViewPort viewPort) {
		final CenterData center = CenterAnalyzer.getCenter(stroke.getLastGroup());
		final StrokePt first = stroke.getPointAt(0);
		// World positions: startVec from the first stroke point, vecP from the center, and
		// centerVec sqrt(avgDist) to the right of the center; for example, avgDist 400 gives an
		// offset of 20 screen units.
		viewPort.toWorld(first.getX(), first.getY(), startVec);
		viewPort.toWorld(center.x, center.y, vecP);
		viewPort.toWorld(center.x + Math.sqrt(center.avgDist), center.y, centerVec);

		final PathCollection toAnimation = stroke.toAnimation();
		// Z is normalized before realX and realY are read, so the offsets passed to scalePath are
		// in world coordinates.
		startVec.normalizeZ();
		centerVec.normalizeZ();
		vecP.normalizeZ();
		toAnimation.scalePath(
				vecP.realX - startVec.realX,
				vecP.realY - startVec.realY,
				-vecP.realX + centerVec.realX);
		final PGElement element;
		// State chooses the construction: 5 a circle through three points; 4 a circle centered at
		// pointA through pointB; 3 a new center point at the stroke center through pointA; 2 a
		// circle around pointA through centerVec; otherwise a new center point with that radius
		// point.
		if (state == 5) {
			element = dispatcher.runAlgorithm(new CircleBy3(), new PGElement[] { pointA, pointB,
					pointC }, true);
		} else if (state == 4) {
			element = circleThroughPoints(dispatcher, pointA, pointB);
		} else if (state == 3) {
			final PGPoint point = findOrCreatePoint(viewPort, dispatcher, center.x, center.y);
			element = circleThroughPoints(dispatcher, point, pointA);
		} else if (state == 2) {
			element = circleByRadius(dispatcher, pointA, centerVec);
		} else {
			final PGPoint p_mid = findOrCreatePoint(viewPort, dispatcher, center.x, center.y);
			element = circleByRadius(dispatcher, p_mid, centerVec);
		}
		// The scaled stroke path becomes the circle's scribble before the construction is
		// recomputed and queued.
		element.attachScribble(toAnimation, dispatcher);
		dispatcher.construction.recomputeAll();
		Application.commandQueue.enqueue(dispatcher);
		dispatcher.history.clearSelection();
	}

	@Override
	public final int getIndex() {
		return 126;
	}
}
