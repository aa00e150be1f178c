/*
 * Recognizes a small, compact single-group stroke as a point gesture. getConfidence checks the
 * stroke's bounding area against three size limits and records in state whether it is a plain dot
 * (1) or a dot close to the midpoint of two preselected points (2). analyze acts on that state: it
 * places a point at the area's centre or builds the midpoint of the two preselected points. Either
 * way it sizes the point from the area through findRadius and commits history. draw shows the icon
 * for the current state, and the size limits are read and written as inspector attributes through
 * the accessors.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.algorithms.Mid;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.math.Point2D2;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeSequence;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Vector;

public final class CircleStroke extends AbstractAnalyzer {

	/**
	 * 0 means rejected, 1 a single point and 2 a midpoint; getConfidence sets it, draw and analyze
	 * read it, and startStroke resets it.
	 */
	private int state = 0;
	
	/**
	 * Thickness steps in ascending order; findRadius depends on that order.
	 */
	private final static int[] RADII = new int[] { 1, 3, 5, 8, 12, 15, 18 };

	/**
	 * Kept squared so it can be compared with squared screen distances without a root; the default
	 * 400 is a radius of 20 pixels, which is what the inspector shows.
	 */
	private int radiusSquared = 400;

	private int maxArea = 400;

	private int maxDimension = 30;

	/**
	 * Captured by getConfidence in state 2 and used by analyze to build the midpoint.
	 */
	private PGPoint startPoint, endPoint;
	
	private int[] radii;

	private static Attribute radiusInspector = new IntRangeAttribute(
			9, 52, 1, 151, 5, 50);

	private static Attribute areaInspector = new IntRangeAttribute(
			9, 52, 2, 152, 100, 600);

	private static Attribute dimensionInspector = new IntRangeAttribute(
			9, 52, 3, 153, 10, 50);

	/**
	 * Shared by all instances; the static block appends the inherited options first, then the
	 * three limits.
	 */
	private static Vector inspectors; 
	
	static {
		inspectors = new Vector();
		
		inspectors.addAll(options);
		
		inspectors.add(radiusInspector);
		inspectors.add(areaInspector);
		inspectors.add(dimensionInspector);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return inspectors;
	}

	@Override
	public final Object getAttributeValue(Attribute attribute) {
		switch (attribute.getId()) {
		case 151:
			// Reports the radius rather than its square, truncated to int: 400 shows as 20.
			return new Integer((int) Math.sqrt(radiusSquared));

		case 152:
			return new Integer(maxArea);

		case 153:
			return new Integer(maxDimension);
		}

		return super.getAttributeValue(attribute);
	}

	@Override
	public final void setAttributeValue(Attribute attribute,
			AttributeValue value) throws InspectorException {

		switch (attribute.getId()) {
		case 151:
			// Stores the square so getConfidence can compare squaredDistance directly; entering 15
			// stores 225.
			radiusSquared = value.asInt() * value.asInt();
			break;

		case 152:
			maxArea = value.asInt();
			break;

		case 153:
			maxDimension = value.asInt();
			break;

		default:
			super.setAttributeValue(attribute, value);
		}
	}

	public CircleStroke() {
		radii = RADII;
	}

	public CircleStroke(int[] readonlyRadius) {
		this.radii = readonlyRadius;
	}

	@Override
	public final void startStroke(StrokeSequence sequence) {
		state = 0;
		super.startStroke(sequence);
	}

	/**
	 * Screen-coordinate buffers reused by getConfidence instead of allocating new ones on each
	 * call.
	 */
	private Point center = new Point(), otherCenter = new Point();
	
	private static Distiller strokes[] = new Distiller[] {
				new AreaAnalyzer() };
	
	@Override
	public final int getConfidence() {
		// Only a stroke of exactly one group can be a dot.
		if (stroke.groupCount() != 1) {
			state = 0;
			return -1;
		}
		
		AreaData area = (AreaData) stroke.getLastGroup().getProperty("Area");

		// Exceeding any one bound rejects the stroke; with the defaults, a stroke 31 pixels wide
		// fails.
		if ( area.getArea() > maxArea || area.getWidth() > maxDimension
				|| area.getHeight() > maxDimension) {
			state = 0;
			return -1;
		}
			
		// Passing the size test is enough for a plain point; the midpoint test below may upgrade
		// it.
		state = 1;
		
		ElementCollection collection = stroke.getLastGroup().getPreselected();
	
		if (collection.countPoints() == 2) {
			stroke.getLastGroup().getCanvas().toScreen(
				collection.getPoint(0).coord, center);
		
			stroke.getLastGroup().getCanvas().toScreen(
					collection.getPoint(1).coord, otherCenter);
		
			// Integer average of the two screen positions, truncating: (10 + 15) / 2 gives 12.
			center.x += otherCenter.x;
			center.x /= 2;
			
			center.y += otherCenter.y;
			center.y /= 2;
		
			area = AreaAnalyzer.getArea(stroke.getLastGroup());
			
			// Strict comparison: with radius 20, an area centre exactly 20 pixels from the
			// midpoint stays in state 1.
			if ((squaredDistance(center.x, center.y, 
					area.getX() + area.getWidth() / 2,
					area.getY() + area.getHeight() / 2)) < radiusSquared) {
				state = 2;
				startPoint = collection.getPoint(0);
				endPoint = collection.getPoint(1);
			}
		} 
		
		// Both accepted states report 100; only the two rejections return -1.
		return 100;
	}

	@Override
	public final Distiller[] getHinters() {
		return strokes;
	}

	@Override
	public final void draw(Graphics2D g, int ox, int oy, int width, int height) {
		// Shifts the 10-pixel circle so its centre sits 22 pixels into the slot.
		ox = ox + 22 - 5;
		
		g.setColor(Color.red);
		g.fillOval(ox, 12, 10, 10);
		g.setColor(Color.black);
		g.drawOval(ox, 12, 10, 10);

		if (state == 2) {
			g.setColor(Color.black);
			// State 2 adds two small dots to the left and right of the circle.
			g.fillOval(ox - 11, 15, 4, 4);
			g.fillOval(ox + 17, 15, 4, 4);
		}
	}

	@Override
	public final void analyze(Dispatcher application, ViewPort port) {
		AreaData area = AreaAnalyzer.getArea(stroke.getLastGroup());
		// The origin is set to the area centre before branching, so every state, including 0, gets
		// it.
		stroke.setOrigin(new Point2D2(
				area.getX() + area.getWidth() / 2,
				area.getY() + area.getHeight() / 2
		));
				
		// Uses the state left by the last getConfidence call; in state 0 only the origin and the
		// recalculation take effect.
		if (state == 1) {
			PGElement element = findOrCreatePoint(port, application, area
					.getX()
					+ area.getWidth() / 2, area.getY() + area.getHeight() / 2);

			element.attachScribble(stroke.toAnimation(), application);

			// A quarter of width plus height: a 20 by 16 area gives 9, and findRadius(10) returns
			// 8.
			int index = (area.getWidth() + area.getHeight()) / 4;
			element.appearance.thickness = findRadius(index + 1, radii);
			Application.commandQueue.enqueue(application);

			application.history.commit(null);
		} else if (state == 2) {

			// midpoint of the two preselected points
			Mid mid = new Mid();
			mid.setTransform(application.construction.getGeometry());
			ElementCollection inputs = new ElementCollection();
			inputs.add(startPoint);
			inputs.add(endPoint);
			// Inputs must be set before createElements, and updateGeometry must run before the
			// state is stored.
			mid.createFromArguments(inputs);
			PGElement[] outputs = mid.createElements(application);
			mid.updateGeometry();
			mid.storeState();
			mid.computeFlags();
			PGElement element = application.insertElement(outputs[0]);
			element.appearance.copyFrom(application.tools.createPointStyle());
			Application.commandQueue.enqueue(application);

			element.attachScribble(stroke.toAnimation(), application);

			int index = (area.getWidth() + area.getHeight()) / 4;
			element.appearance.thickness = findRadius(index + 1, radii);
			element.algorithm.update();

			Application.commandQueue.enqueue(application);

			application.history.commit(null);
		}
		
		application.construction.recalcChanged();
	}

	/**
	 * Looks up a thickness for size using the default steps.
	 */
	public static int getRadius(int size) {
		return findRadius(size, RADII);
	}

	/**
	 * Returns the largest step not above size, or the first step when size is below every step:
	 * with RADII, sizes 10, 0 and 100 give 8, 1 and 18. An empty radii array would fail on the
	 * index access.
	 */
	private static int findRadius(int size, int[] radii) {
		int index = 0;
		while ((index < radii.length) && (radii[index] <= size)) {
			index++;
		}
		if (index == 0)
			return radii[index];

		return radii[index - 1];
	}

	@Override
	public final int getIndex() {
		return 128;
	}
}
