/*
 * Measures the area of a clicked conic or polygon. One click inserts its center point, an Area
 * result element, and a text label docked beside the center that refers to the selected element's
 * name and the area element's name. The Area instance comes from setArgument. After each use, a
 * new instance of the same class is made by reflection, so every click starts from an unused Area.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Area;
import de.telnetec.algorithms.Center;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.PolygonCenter;
import de.telnetec.algorithms.Text;
import de.telnetec.geometry.AbstractDockablePG;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.PointDragHandler;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;

@Applet
public class DefineArea extends BaseMode {
	private Area area;
	/**
	 * Runtime class of the argument, kept so a fresh Area of the same class can be instantiated
	 * after each measurement.
	 */
	private Class areaClass;
	private HotlistPort canvas;
	private static final String[] legalNames = new String[] { "algorithms.Area" };

	@Load
	public static String[] legalParameters() {
		return legalNames;
	}

	@Override
	public final void enter() {
		super.enter();
		this.canvas = this.port.renderer;
		this.port.construction.deselectAll();

		Application.commandQueue.enqueue(this.port);
	}

	@Override
	public final Class getArgumentType() {
		return Area.class;
	}

	@Override
	public final void setArgument(Object arg) {
		this.area = (Area) arg;
		this.areaClass = arg.getClass();
	}

	@Override
	public final void setPort(Dispatcher d) {
		super.setPort(d);
		if (this.area != null) {
			// The transform is set here only if the argument arrived before the port.
			this.area.setTransform(this.port.construction.getGeometry());
		}
	}

	@Override
	public final void mouseClicked(MouseEvent evt, Vec coord,
			ViewPort drawPort) {

		drawPort.addAnchoredElement(this.canvas, evt.getX(), evt.getY());
		this.port.construction.applySelection(this.canvas);

		ElementCollection p = this.port.construction.elements
				.getSelected();

		System.out.println("p = " + p);
		// A single conic takes precedence and selects Center; otherwise PolygonCenter is used.
		if (p.countConics() == 1 || p.countPolygons() == 1) {
			this.port.construction.deselectAll();

			Definable center;
			if (p.countConics() == 1) {
				center = new Center();
			} else {
				center = new PolygonCenter();
			}
			center.createFromArguments(p);

			PGElement[] result = center.createElements(this.port);

			center.updateGeometry();
			center.storeState();
			center.computeFlags();
			PGPoint g = (PGPoint) this.port.insertElement(result[0]);
			// When the center point has an appearance, it is drawn with zero thickness and
			// undashed.
			if (result[0].appearance != null) {
				result[0].appearance.thickness = 0.0;
				result[0].appearance.dashed = false;
			}

			// Label offset from the center is the point's thickness plus 3.0; for example a
			// thickness of 0.0 gives 3.0.
			double offset = g.appearance.thickness + 3.0;

			this.area.setFromArguments(p);

			result = this.area.createElements(this.port);

			this.area.updateGeometry();
			this.area.storeState();
			this.area.computeFlags();
			PGElement text = this.port.insertElement(result[0]);

			// label showing the area value next to the center point
			Text t = new Text();
			PGElement[] textContent = t.createElements(this.port);
			PGElement xx = t.getPGElement();
			((AbstractDockablePG) xx).dispatcher = this.port;
			t.setText("|@$" + p.getElementAt(0).name + "|= @#" + text.name);
			// Docks the label to the center point at that offset so it follows the point.
			PointDragHandler.beginDrag(t.getPGElement(), g, offset);
			t.updateGeometry();
			this.port.insertElement(textContent[0]);

			try {
				// If instantiation fails, the stack trace is printed and the already used Area
				// stays in place.
				this.area = (Area) this.areaClass.newInstance();
				this.area.setTransform(this.port.construction
						.getGeometry());
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.port.history.commit((UndoOperation) null);
		}

		Application.commandQueue.enqueue(this.port);
	}

	@Override
	public final String getSignature() {
		return getClass().getName() + "(algorithms.Area)";
	}
}
