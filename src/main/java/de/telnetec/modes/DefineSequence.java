/*
 * Builds a sequence of the configured DefinableSequence kind from points picked in order in one
 * view. The first single-point click opens an ElementCollection and a screen Polygon preview. Each
 * further click appends a point, clicking the last point again removes it, and clicking the first
 * point calls finishSequence. That method passes the points to the sequence, inserts and selects
 * its outputs, creates a fresh instance of the same class and commits.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.HintPainter;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A mode that lets users build a sequence from picked points.
 */
@Applet
public class DefineSequence extends BaseMode implements HintPainter {

	protected DefinableSequence sequence;

	/**
	 * View where the sequence was started; clicks and drags in other views are ignored while one
	 * is open.
	 */
	protected ViewPort activePort = null;
	
	/**
	 * Screen vertices of the picked points plus one trailing vertex that follows the mouse; null
	 * when no sequence is open.
	 */
	protected Polygon preview;

	protected ElementCollection elementList;
	
	/**
	 * Set by setArgument and used by getSignature and for each new instance after a finish, so
	 * setArgument must come before either.
	 */
	protected Class sequenceClass;
	
	private static final String[] legalParameterNames = new String[] {"algorithms.Poly"};
	
	@Load
	public static String[] legalParameters() {
		return legalParameterNames;
	}

	@Override
	public final void enter() {
		super.enter();

		if (activePort != null)
			activePort.removePainter(this);
		preview = null;

		port3 = port.renderer;
		port.construction.deselectAll();

		Application.commandQueue.enqueue(port);
	}

	@Override
	public final void exit() {
		if (activePort != null)
			activePort.removePainter(this);
		preview = null;
	}

	/**
	 * @see DefinableSequence
	 */
	@Override
	public final Class getArgumentType() { 
		return DefinableSequence.class;
	}
	
	@Override
	public final void setArgument(Object p) {
		sequence = (DefinableSequence)p;
		sequenceClass = p.getClass();
	}

	@Override
	public final String getSignature() { 
		return getClass().getName() + "(" + sequenceClass.getName() + ")";
	}

	@Override
	public final void setPort(Dispatcher p2) {
		super.setPort(p2);

		// Rebinds the sequence to the new port's geometry; before setArgument there is nothing to
		// bind.
		if (sequence != null)
			sequence.setTransform(port.construction.getGeometry());
	}

	private HotlistPort port3;
	private Point pointBuffer = new Point();

	private PGPoint lastPoint;

	@Override
	public final void mouseClicked(MouseEvent e, Vec v, ViewPort p) {
		p.addAnchoredElement(port3, e.getX(), e.getY());
		
		if (port3.countPoints() == 1 && preview == null) {
			PGElement firstPoint;

			elementList = new ElementCollection();
			preview = new Polygon();

			activePort = p;
			activePort.addPainter(this);

			lastPoint = port3.getPoint(0);

			activePort.toScreen(lastPoint.coord, pointBuffer);

			firstPoint = lastPoint;
			
			elementList.add(firstPoint);
			// The point is added twice; the second copy is the trailing vertex that mouseDragged
			// overwrites.
			preview.addPoint(pointBuffer.x, pointBuffer.y);
			preview.addPoint(pointBuffer.x, pointBuffer.y);
		}else if (p == activePort && port3.countPoints() == 1 && preview != null) {
			PGElement point;
			lastPoint = port3.getPoint(0);
			// Clicking the most recent point again undoes it. For example, vertices [A, B, B]
			// become [A, B], and a single point's [A, A] drops the preview entirely.
			if (lastPoint == elementList.getLastElement()) {
				point = lastPoint;
				elementList.remove(point);
				preview.npoints--;
		
				port.construction.setElementSelected(lastPoint, false);
				if (elementList.isEmpty())
					preview = null;
			} else if (lastPoint == elementList.getElementAt(0)) {
				// Clicking the first point again closes the sequence.
				finishSequence();
			} else {
				point = lastPoint;
				elementList.add(point);

				activePort.toScreen(lastPoint.coord, pointBuffer);

				// The trailing vertex is replaced by the new point plus a fresh trailing copy, so
				// [A, A] becomes [A, B, B].
				preview.npoints--;
				preview.addPoint(pointBuffer.x, pointBuffer.y);
				preview.addPoint(pointBuffer.x, pointBuffer.y);

				Application.commandQueue.enqueue(port);
			}
		}	

		Application.commandQueue.enqueue(port);
	}

	@Override
	public final void mouseDragged(MouseEvent e, Vec v, ViewPort p) {
		if (p == activePort && preview != null) {
			// Swaps the trailing vertex for the current mouse position.
			preview.npoints--;
			preview.addPoint(e.getX(), e.getY());
			Application.commandQueue.enqueue(port);
		}
	}

	protected void finishSequence() {
		preview = null;
		activePort.removePainter(this);

		sequence.addArgument(elementList);
		sequence.createElements(port);
		sequence.updateGeometry();
		sequence.storeState();
		sequence.computeFlags();
		
		PGElement[] outputs = sequence.getOutputs();
		
		Vector vo = new Vector();
		for (PGElement output : outputs) {
			vo.add(port.insertElement(output));
		}
		port.construction.selectElementsFrom(vo);

		// start over with a fresh sequence for the current kind
		try {
			// If the new instance cannot be created, the stack trace is printed and the previous
			// sequence object stays in use.
			sequence = (DefinableSequence)sequenceClass.newInstance();
		} catch (Exception e) { e.printStackTrace(); };
		sequence.setTransform(port.construction.getGeometry());

		port.history.commit((UndoOperation) null);
		Application.commandQueue.enqueue(port);
	}

	@Override
	public final void paint(Graphics2D g, ViewPort vp) {		
		if (preview != null) {
			g.setColor(vp.viewSettings.black);
			// Draws an open polyline; paintHighlight fills the same vertices as a closed polygon
			// at 0.3 alpha.
			g.drawPolyline(preview.xpoints, preview.ypoints, preview.npoints);
		}
	}

	@Override
	public final void paintHighlight(Graphics2D g, ViewPort vp) {
		if (preview != null) {
			g.setColor(vp.viewSettings.blackWithAlpha(0.3));
			g.fillPolygon(preview.xpoints, preview.ypoints, preview.npoints);
		}
	}
}
