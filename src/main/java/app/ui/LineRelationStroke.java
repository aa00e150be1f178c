/*
 * Interprets a single straight stroke in the light of the current preselection. getConfidence
 * sorts it into a state, and analyze builds the matching construction. States 1 and 2 give a
 * segment between found or created points. State 3 gives a parallel and state 4 an orthogonal
 * through a join point relative to one preselected line, and state 6 gives an angular bisector of
 * two preselected lines. firstLine, secondLine and joinPoint are captured by getConfidence and
 * consumed by analyze, so analyze has to follow a getConfidence on the same stroke. Four
 * tolerances are exposed as inspector attributes, and the distance one is stored squared.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.algorithms.Orthogonal;
import de.telnetec.algorithms.Parallel;
import de.telnetec.algorithms.Through;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.math.Complex;
import de.telnetec.math.Point2D2;
import de.telnetec.math.Vec;
import de.telnetec.ports.PortStyle;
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

import org.apache.log4j.Logger;

public final class LineRelationStroke extends AbstractAnalyzer {
	private static final Logger LOG = Logger
			.getLogger("de.telnetec.strokes.analyzer.LineA");

	/**
	 * Coverage ratio that both axes must stay below for state 1.
	 */
	private double nearThreshold;

	private double distanceLimit;
	
	private double angleTolerance;
	
	/**
	 * Squared screen distance; the default 100 means within 10 pixels of the two lines'
	 * intersection.
	 */
	private double distanceSquared;
	
	/**
	 * 0 unrecognised, 1 and 2 plain segment, 3 parallel, 4 orthogonal, 6 bisector; analyze
	 * branches on these and throws for a value it has no branch for.
	 */
	private int state;

	private PGLine firstLine;
	private PGLine secondLine;
	private PGPoint joinPoint;

	private static final Distiller strokes[] = { new SegmentizerDistiller(),
			new CoverageDistiller(), new TraversedObjectsDistiller() };

	public LineRelationStroke() {
		nearThreshold = 0.6;
		distanceLimit = 0.3;
		angleTolerance = 0.5;
		
		distanceSquared = 100;
	}

	/**
	 * Scratch vectors reused across calls rather than allocated per stroke.
	 */
	private Vec tmp1 = new Vec(0, 0, 0), tmp2 = new Vec(0, 0, 0), tmp3 = new Vec(
			0, 0, 0), tmp4 = new Vec(0,0,0);

	private Point2D2 tmpPoint = new Point2D2();

	private Complex complex = new Complex();

	/**
	 * Shared by all instances and filled once by the static block.
	 */
	private static Vector inspectors = new Vector();

	private static de.telnetec.inspector.Attribute distanceInspector = new DoubleRangeAttribute(
			9, 54, 0, 205, 0.0, 1.0);

	public static de.telnetec.inspector.Attribute angleInspector = new DoubleRangeAttribute(
			9, 54, 1, 206, 0.1, 0.8);

	private static de.telnetec.inspector.Attribute ratioInspector = new DoubleRangeAttribute(
			9, 54, 2, 207, 0.1, 0.8);

	private static de.telnetec.inspector.Attribute squaredDistanceInspector = new DoubleRangeAttribute(
			9, 54, 2, 208, 5, 25);

	static {
		inspectors.add(distanceInspector);
		inspectors.add(angleInspector);
		inspectors.add(ratioInspector);
		inspectors.add(squaredDistanceInspector);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return inspectors;
	}

	@Override
	public final Object getAttributeValue(Attribute attribute) {
		switch (attribute.getId()) {
		case 205:
			return new Double(nearThreshold);
		case 206:
			return new Double(distanceLimit);
		case 207:
			return new Double(angleTolerance);
		case 208:
			// Shows the root of the stored square, so 100 shows as 10.
			return new Double(Math.sqrt(distanceSquared));
		}
		return super.getAttributeValue(attribute);
	}

	@Override
	public final void setAttributeValue(Attribute attribute, AttributeValue value)
			throws InspectorException {
		switch (attribute.getId()) {
		case 205:
			nearThreshold = value.asDouble();
			break;
		case 206:
			distanceLimit = value.asDouble();
			break;
		case 207:
			angleTolerance = value.asDouble();
			break;
		case 208:
			// Keeps the square so getConfidence can compare with distanceSquared without taking a
			// root.
			distanceSquared = value.asDouble() * value.asDouble();
			break;
		default:
			super.setAttributeValue(attribute, value);
		}
	}

	@Override
	public final Distiller[] getHinters() {
		return strokes;
	}

	@Override
	public final void startStroke(StrokeSequence sequence) {
		state = 0;
		super.startStroke(sequence);
	}

	@Override
	public final int getConfidence() {
		StrokeGroup group = stroke.getLastGroup();

		Segments segments = SegmentizerDistiller.getSegments(group);
		// A stroke that is not a single segment is rejected and its state reset.
		if (segments.getSegmentCount() != 1) {
			state = 0;
			return 0;
		}
		if (segments.getMaxDistance() > distanceLimit)
			return 0;

		CoverageData cov = CoverageDistiller.getCoverage(group);
		// State 1 only when neither axis reaches nearThreshold; ratios 0.5 and 0.7 with the
		// default 0.6 give state 2.
		if (cov.ratioX < nearThreshold && cov.ratioY < nearThreshold) {
			state = 1;
		} else {
			state = 2;
		}

		ElementCollection presel = group.getPreselected();
		ViewPort port = group.getCanvas();

		if (presel.countLines() == 1) {
			group.getFirst().fillPosition(port, tmp1);
			group.getLast().fillPosition(port, tmp2);
			// The cross product of the two homogeneous endpoint positions is the homogeneous line
			// through them; its angle to the preselected line is measured into complex.
			tmp3.setCrossProduct(tmp1, tmp2);

			presel.getLine(0).algorithm.getStyle().measureAngle(tmp3,
					presel.getLine(0).coord, complex);

			if (LOG.isDebugEnabled())
				LOG.debug("complex = " + complex + "; tmp = " + tmp1
						+ "; tmp2 = " + tmp2 + "; join = " + tmp3
						+ "; presel.line(0).coord = "
						+ presel.getLine(0).coord);

			// Folds the real part down in steps of π until it is at most π; 4.0 becomes about
			// 0.86.
			double angle = complex.re;
			while (angle > Math.PI) {
				angle -= Math.PI;
			}
			// Distance from a right angle; below the tolerance the stroke counts as orthogonal.
			double delta = Math.abs(angle - Math.PI / 2);

			if (delta < angleTolerance) {
				state = 4;
				firstLine = presel.getLine(0);
			} else {
				// Distance from 0 or π. With angle 0.1 and tolerance 0.5, the first delta is about
				// 1.47 and this one about 0.1, so the state is 3. An angle of 1.4 instead gives a
				// first delta of 0.17 and state 4.
				delta = Math.abs(delta - Math.PI / 2);
				if (delta < angleTolerance) {
					state = 3;
					firstLine = presel.getLine(0);
				}
			}
			
			// For a parallel or an orthogonal, the first point the stroke passes over becomes the
			// anchor; null tells analyze to create one.
			if (state == 4 || state == 3) { 
				ElementCollection elements = TraversedObjectsDistiller
				.getTraversed(group);
		
				if (elements.countPoints() > 0) {
					joinPoint = elements.getPoint(0);
				} else {
					joinPoint = null;
				}
			} 
		} else if (presel.countLines() == 2) {
			firstLine = presel.getLine(0);
			secondLine = presel.getLine(1);
			
			group.getFirst().fillPosition(port, tmp1);
			// Records on which side of each line the stroke's start lies; the same is done below
			// for its end.
			boolean first1 = signedDistance(firstLine, tmp1) > 0;
			boolean second1 = signedDistance(secondLine, tmp1) > 0;
			
			group.getLast().fillPosition(port, tmp1);
			boolean first2 = signedDistance(firstLine, tmp1) > 0;
			boolean second2 = signedDistance(secondLine, tmp1) > 0;
			
			// The cross product of the two homogeneous line coordinates is their intersection
			// point, mapped to the screen for the distance test.
			tmp4.assign(firstLine.coord).crossWith(secondLine.coord);
			port.toScreen(tmp4, tmpPoint);
			
			double distance = group.getFirst().distanceSquared((int) tmpPoint.x, (int) tmpPoint.y);
			
			// State 6 when the stroke crosses both lines, with its ends on opposite sides of each,
			// or when it starts within the distance limit of their intersection.
			if ((first1 == !first2 && second1 == !second2) || distance < distanceSquared) {
				state = 6;
			}
		}
		// Every path past the first two checks returns 100, whatever state it reached.
		return 100;
	}

	@Override
	public final void draw(Graphics2D g, int ox, int oy, int width, int height) {
		g.setColor(Color.blue);
		// One icon per state: slanted lines for 1 and 2, a diagonal over a cross for 6, two
		// near-parallel lines for 3 and a perpendicular cross for 4.
		if (state == 1) {
			g.drawLine(ox + 6, 8, ox + 45 - 6, 26);
		} else if (state == 2) {
			g.drawLine(ox + 2, 4, ox + 45 - 1, 31);
		} else if (state == 6) {
			g.drawLine(ox + 2, 4, ox + 45 - 1, 31);
			g.setColor(Color.black);
			g.drawLine(ox + 22, 4, ox + 22, 31);
			g.drawLine(ox + 2, 17, ox + 45 - 1, 17);	
		} else if (state == 3) {
			g.drawLine(ox + 6, 12, ox + 45 - 6, 26);
			g.setColor(Color.black);
			g.drawLine(ox + 6, 8, ox + 45 - 6, 22);
		} else if (state == 4) {
			g.drawLine(ox + 6, 17, ox + 45 - 6, 17);
			g.setColor(Color.black);
			g.drawLine(ox + 22, 8, ox + 22, 26);
		}
	}

	@Override
	public final void analyze(Dispatcher application, ViewPort port) {
		Segments segments = SegmentizerDistiller.getSegments(stroke.getLastGroup());

		PGElement element;
		if (state == 1 || state == 2) {
			PGPoint p1, p2;
			StrokePt one = stroke.getLastGroup().getFirst();
			// Each end reuses an existing point near it or gets a new one, sized from the segment
			// data before the point is updated.
			p1 = findOrCreatePoint(port, application, one.getX(), one.getY());
			p1.appearance.thickness = segments.getSegmentSize(0, 3);
			p1.algorithm.update();

			StrokePt other = stroke.getLastGroup().getLast();
			p2 = findOrCreatePoint(port, application, other.getX(), other
					.getY());
			p2.appearance.thickness = segments.getSegmentSize(1, 3);
			p2.algorithm.update();
			
			element = joinElements(application, p1, p2);
			if (state == 1) {
				// Segments from strokes that cover little of either axis get line style 2.
				element.appearance.lineStyle = 2;
			}
			
		} else if ( state == 5 ) {
			StrokePt last = stroke.getLastGroup().getLast();
			stroke.getLastGroup().getCanvas().toWorld(last.getX(), last.getY(), tmp1);

			// line through the join point, pointing at the stroke's end
			Through through = new Through();
			through.setElements(new PGElement[] { joinPoint });
			through.createElements(application);
			through.setTransform(application.construction.getGeometry());
			PGElement[] outputs = through.getOutputs();
			// The free coordinate is set only after createElements, since it targets the created
			// output.
			through.addElement(outputs[0], tmp1);
			through.updateEndpoints();
			through.prepare();
			through.updateGeometry();
			through.storeState();
			through.computeFlags();
			outputs[0].appearance = PortStyle.defaultStyle;
			element = application.insertElement(outputs[0]);
			element.appearance.copyFrom(application.tools.createLineStyle());
			Application.commandQueue.enqueue(application);
		} else if ( state == 6 ) {
			StrokePt last = stroke.getLastGroup().getLast();
			last.getPosition(stroke.getLastGroup().getCanvas());
			element = angularBisectorSector(application, firstLine, secondLine, tmp1);
		} else if (state == 4) {
			if (joinPoint == null) {
				// Without a traversed point, the anchor comes from the stroke's middle sample. Its
				// world position is reflected in firstLine, combined with the line by a cross
				// product and normalised, then mapped back to the screen to find or create a point
				// there.
				StrokePt middle = stroke.getLastGroup().getPoint(
						stroke.getLastGroup().size() / 2);

				middle.fillPosition(port, tmp1);
				application.construction.getGeometry().applyReflection(
						firstLine.coord, tmp1, tmp2);
				tmp2.crossWith(firstLine.coord).normalizeZ();

				Point pt = new Point();
				port.toScreen(tmp2, pt);

				joinPoint = findOrCreatePoint(port, application, (int) pt
						.getX(), (int) pt.getY());
			}

			element = application.runAlgorithm(new Orthogonal(),
					new PGElement[] { firstLine, joinPoint }, true);
		} else if (state == 3) {
			if (joinPoint == null) {
				// For a parallel, the anchor is a point found or created at the stroke's middle
				// sample.
				StrokePt middle = stroke.getLastGroup().getPoint(
						stroke.getLastGroup().size() / 2);

				joinPoint = findOrCreatePoint(port, application, middle.getX(),
						middle.getY());
			}

			element = application.runAlgorithm(new Parallel(), new PGElement[] {
					firstLine, joinPoint }, true);

		} else {
			// Reached for state 0 or any value without a branch above.
			throw new IllegalStateException(
					"Unknown State. Alex said that this cannot happen.");
		}
       
        // Every branch above assigns element, so the scribble, recalculation, queueing and history
        // commit apply to whatever was built.
        element.attachScribble(stroke.toAnimation(), application);
        application.construction.recalcChanged();
        
        Application.commandQueue.enqueue(application);
        
        application.history.commit(null);
	}

	@Override
	public final int getIndex() {
		return 127;
	}
}
