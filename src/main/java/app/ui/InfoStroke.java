/*
 * Recognizes a two-segment stroke that runs down and then back up, ending near its start, as a
 * request for an inspector. analyze opens it by setting a pending mode on the view's listener and
 * replaying a click at the stroke's end point. setup must run before getConfidence, because
 * getConfidence reads the stored dispatcher.
 */
package app.ui;

import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.GenericListener;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Distiller;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

public final class InfoStroke extends AbstractAnalyzer {
	private Distiller strokes[] = { new SegmentizerDistiller() };

	private Dispatcher application;
	
	@Override
	public final void setup(Dispatcher application) {
		this.application = application;
	}

	@Override
	public final int getConfidence() {
		// An empty construction never produces this gesture.
		if (application.construction.elements.isEmpty()) return 0;
				
		StrokeGroup group = stroke.getLastGroup();
		Segments segments = SegmentizerDistiller.getSegments(group);
		if (segments.getSegmentCount() != 2) return 0;
		if (segments.getMaxDistance() > 0.3) return 0;
		// The first segment must be within 0.15 of fully southward and the second within 0.15 of
		// fully northward.
		if (Math.abs(segments.getSouthward(0) - 1.0) > 0.15) return 0;
		if (Math.abs(segments.getNorthward(1) - 1.0) > 0.15) return 0;
		// Rejects strokes whose last point lies more than 225 from the first.
		if (group.getFirst().distance(group.getLast()) > 225) return 0;
		
		return 105;
	}

	@Override
	public final void draw(Graphics2D g, int ox, int oy, int width, int height) {
		g.setColor(Color.black);
		g.drawString("Info", ox+2, 24);
	}
	
	private Vec tmpPoint = new Vec(0, 0, 0);
	
	@Override
	public final void analyze(Dispatcher application, ViewPort port) {
		BaseMode mode = application.modeFactory.getMode("toolkit.flowmenu.FlowMenuInspector()", null);

		StrokePt point = stroke.getLastGroup().getLast();
		port.toWorld(point.getX(), point.getY(), tmpPoint);
		// The synthetic press and release at the stroke's last screen point go straight to the
		// listener, so the pending mode receives them as an ordinary click there.
		MouseEvent e = new MouseEvent(port, 0, System.currentTimeMillis(), MouseEvent.BUTTON1_MASK, point.getX(), point.getY(), 1, false);

		GenericListener listener = GenericListener.forView(application);
		listener.setPendingMode(mode);
		listener.mousePressed(e);
		listener.mouseReleased(e);
		
	}

	@Override
	public final Distiller[] getHinters() {
		return strokes;
	}

	@Override
	public final int getIndex() {
		return 143;
	}
}
