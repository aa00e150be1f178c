/*
 * Recognizes a dense scribble that fills much of its bounding area in both directions and answers
 * it by resetting the application while keeping the current mode. getConfidence scores the stroke
 * from its area ratios, its duration and the number of objects it passes over. analyze performs
 * the reset and queues a job that re-enters the mode captured just before it. The three thresholds
 * are exposed as inspector attributes through the accessors.
 */
package app.ui;

import de.telnetec.Application;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.inspector.Attribute;
import de.telnetec.inspector.AttributeValue;
import de.telnetec.inspector.DoubleRangeAttribute;
import de.telnetec.inspector.InspectorException;
import de.telnetec.inspector.IntRangeAttribute;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

public final class ScribbleStroke extends AbstractAnalyzer {

	private double primaryThreshold;

	private double secondaryThreshold;

	/**
	 * Compared with the stroke's duration in getConfidence; default 2000.
	 */
	private int sizeLimit;

	private static Attribute primaryInspector = new DoubleRangeAttribute(
			10, 58, 0, 214, 0.3, 0.95);
	
	private static Attribute secondaryInspector = new DoubleRangeAttribute(
			10, 58, 1, 215, 0.3, 0.95);

	private static Attribute sizeInspector = new IntRangeAttribute(
			10, 58, 2, 216, 500, 5000);

	/**
	 * Shared by all instances and filled once by the static block.
	 */
	private static Vector inspectors;
	
	static {
		inspectors = new Vector();
		inspectors.add(primaryInspector);
		inspectors.add(secondaryInspector);
		inspectors.add(sizeInspector);
	}

	@Override
	public final Vector<Attribute> getAttributes() {
		return inspectors;
	}

	@Override
	public final Object getAttributeValue(Attribute attribute) {
		switch (attribute.getId()) {
		case 214:
			return new Double(primaryThreshold);
		case 215:
			return new Double(secondaryThreshold);
		case 216:
			return new Integer(sizeLimit);
		}
		return super.getAttributeValue(attribute);
	}

	@Override
	public final void setAttributeValue(Attribute attribute, AttributeValue value)
			throws InspectorException {
		switch (attribute.getId()) {
		case 214:
			primaryThreshold = value.asDouble();
			break;
		case 215:
			secondaryThreshold = value.asDouble();
			break;
		case 216:
			sizeLimit = value.asInt();
			break;
		default:
			super.setAttributeValue(attribute, value);
		}
	}


	public ScribbleStroke() {
		primaryThreshold = 0.7d;
		secondaryThreshold = 0.6d;
		sizeLimit = 2000;
	}

	@Override
	public final int getConfidence() {
		AreaData area = AreaAnalyzer.getArea(stroke.getLastGroup());

		double wratio = area.getRatioX();
		double hratio = area.getRatioY();

		// One ratio must exceed the primary threshold and the other the secondary, in either
		// order: with the defaults, 0.8 and 0.65 pass, but 0.65 and 0.65 do not.
		if ((wratio > primaryThreshold && hratio > secondaryThreshold)
				|| (wratio > secondaryThreshold && hratio > primaryThreshold)) {
			int value = 70;
			
			// Strokes that finish faster than sizeLimit score 30 more.
			if (stroke.getLastGroup().getDuration() < sizeLimit) {
				value = value + 30;
			}
			
			ElementCollection traversed = TraversedObjectsDistiller
					.getTraversed(stroke.getLastGroup());
			
			// Adds two per traversed object: a quick scribble over three objects scores 70 + 30 +
			// 6 = 106. Any qualifying stroke scores at least 70, and any other scores 0.
			value = value + (traversed.size() << 1);
			
			return value;
		}

		return 0;
	}

	@Override
	public final void draw(Graphics2D g, int ox, int oy, int width, int height) {
		g.setColor(Color.black);
		g.drawString(Messages.getString("scribble.new"), ox + 2, 22);
	}

	@Override
	public final void analyze(Dispatcher application, ViewPort screen) {
		// Captured before the reset so the queued job restores the mode that was active when the
		// stroke ended.
		final BaseMode mode = (BaseMode) application.mode.value;
		// Reset first, then the current mode is entered again and set back. The reset queues the
		// menu's default modes, so the mode is set back by a job queued after them.
		application.reset();
		Application.commandQueue.enqueue(new BaseJob() {
			@Override
			public void execute2() {
				mode.enter();

				application.mode.setValue(mode);
				Application.commandQueue.enqueue(application);
			}
		});
	}

	private Distiller strokes[] = { new AreaAnalyzer(), new TraversedObjectsDistiller() };

	@Override
	public final Distiller[] getHinters() {
		return strokes;
	}

	@Override
	public final int getIndex() {
		return 147;
	}
}
