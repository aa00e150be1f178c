/*
 * Marks an angle given by three clicked points. Clicks fill point1, point2 and point3 in that
 * order. Once three distinct points are held, an AngleMark is built with the second pick first,
 * then the first and third, and is inserted. The picks are then cleared, one history step is
 * committed and the mark is selected. Repeating a point resets some or all of the picks.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.AngleMark;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleMarker2;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.event.MouseEvent;

/**
 * Mode für Winkelmarkierung. Zwei -zueinander gehörende- Strahlen werden mit Winkelmarkierung 
 * gekennzeichnet.
 * @see AngleMark
 */
@Applet
public final class DefineAngleMark extends BaseMode {

	/**
	 * Punkte denen das AngleMark Element gesetzt wird
	 */
	private PGPoint point1, point2, point3;

	private Complex complexValue = new Complex();

	private AngleMarker2 hint = new AngleMarker2();

	private Vec vecPoint1 = new Vec(0.0, 0.0, 0.0),
			vecPoint2 = new Vec(0.0, 0.0, 0.0),
			vecPoint3 = new Vec(0.0, 0.0, 0.0);

	private Vec vec1 = new Vec(0.0, 0.0, 0.0),
			vec2 = new Vec(0.0, 0.0, 0.0);

	private HotlistPort view;

	/**
	 * AngleMark for the next mark; replaced after each one is built.
	 */
	private AngleMark angleMark;

	@Override
	public final void enter() {
		super.enter();
		port.construction.deselectAll();

		view = port.renderer;

		angleMark = new AngleMark();
		angleMark.classifyArguments(port.construction
				.elements.getSelected());

		// The start message always uses status 0.
		int status = 0;
		port.showStatus(Messages.getString(getClassName() + status));
		Application.commandQueue.enqueue(port);
	}

	@Override
	public final void mouseClicked(MouseEvent event, Vec pos,
			ViewPort viewPort) {
		viewPort.addAnchoredElement(view, event.getX(), event.getY());
		port.construction.applySelection(view);

		// Only the first hit point counts; a click that hits no point changes nothing and does not
		// enqueue the port.
		if (view.getPoint(0) != null)
		/* get the points */
		{
			if (point1 == null) {
				point1 = view.getPoint(0);
			} else if (point2 == null) {
				point2 = view.getPoint(0);
				// A second click on the first point clears both picks.
				if (point2 == point1) {
					point2 = null;
					point1 = null;
				}
			}
				else if (point3 == null) {
				point3 = view.getPoint(0);
				// Repeating the second point keeps point1 and clears the later two, so the next
				// click picks the second point again; repeating the first point clears all three.
				if (point3 == point2) {
					point2 = null;
					point3 = null;
				} else {
					if (point3 == point1) {
						point1 = null;
						point2 = null;
						point3 = null;
					} else {
						{
							{
								// Order passed is second pick, first pick, third pick; geometry,
								// state and flags are set before createElements is called.
								angleMark.setElements(new PGElement[] { point2,
										point1, point3 });
								angleMark.updateGeometry();
								angleMark.storeState();
								angleMark.computeFlags();
								PGElement[] angleMarker = null;
								angleMarker = angleMark
										.createElements(port);
								PGElement angleMarkerGE = port
										.insertElement(angleMarker[0]);
								angleMark = new AngleMark();
								angleMark
										.classifyArguments(port.construction
												.elements.getSelected());

								// The three points are deselected, and the new mark is selected
								// after the commit.
								port.construction.setElementSelected(point1, false);
								port.construction.setElementSelected(point2, false);
								port.construction.setElementSelected(point3, false);
								point1 = null;
								point2 = null;
								point3 = null;
								viewPort.removePainter(hint);
								port.history.commit((UndoOperation) null);

								port.construction.setElementSelected(
										angleMarkerGE, true);
							}
						}
					}
				}
			}
			Application.commandQueue.enqueue(port);
		}
	}

	@Override
	public final void mouseDragged(MouseEvent event, Vec pos,
			ViewPort viewPort) {
	}

	@Override
	public final void mouseMoved(MouseEvent event, Vec pos,
			ViewPort viewPort) {

	}
}
