/*
 * Builds a measured angle between two clicked lines. The first click stores a line and its world
 * position. Dragging shows an AngleMarker2 hint and records the chosen side in sideFlag. A click
 * on a second, different line creates their Meet point as vertex, an Angle on the two lines and
 * that vertex, and a text label naming the lines and the angle, then commits one history step.
 * Clicking the same line twice cancels the pick.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Angle;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.Meet;
import de.telnetec.algorithms.Text;
import de.telnetec.controls.Messages;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGLine;
import de.telnetec.geometry.PGPoint;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Complex;
import de.telnetec.math.Vec;
import de.telnetec.ports.AngleMarker2;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.PointDragHandler;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.event.MouseEvent;

@Applet
public final class DefineAngle extends BaseMode {

	/**
	 * Scratch value for the triple product that sets the angle's reversed flag.
	 */
	private Complex complexValue = new Complex();

	private PGLine firstLine;

	private PGLine secondLine;

	private AngleMarker2 hint = new AngleMarker2();

	/**
	 * Orientation from the drag hint; a value of 1 swaps the line order given to the Angle.
	 */
	private int sideFlag;

	/**
	 * The two vectors of a hint
	 * 
	 * @see de.telnetec.ports.AngleMarker2
	 */
	private Vec vec1 = new Vec(0.0,
			0.0, 0.0), vec2 = new Vec(0.0, 0.0, 0.0);

	private HotlistPort view;

	/**
	 * Angle algorithm for the next construction; a fresh one replaces it after each build.
	 */
	private Angle angleAlgorithm;

	@Override
	public final void enter() {
		super.enter();
		port.construction.deselectAll();

		view = port.renderer;

		firstLine = null;
		secondLine = null;
		angleAlgorithm = new Angle();
		angleAlgorithm
				.classifyArguments(port.construction
						.elements.getSelected());

		int status = angleAlgorithm
				.classifyArguments(port.construction.elements
						.getSelected());

		port.showStatus(Messages.getString(getClassName() + status));
		Application.commandQueue.enqueue(port);
	}

	@Override
	public final void mouseClicked(MouseEvent event, Vec pos,
			ViewPort viewPort) {
		viewPort.addAnchoredElement(view, event.getX(), event.getY());
		port.construction.applySelection(view);

		// keep at most one hit point
		while (view.countPoints() > 1) {
			// Removes from the front, so the last listed point is the one kept.
			PGPoint point = view.getPoint(0);
			port.construction.setElementSelected(point, false);
			view.remove(point);
		}

		// Only getLine(0) is used; the first line picked fixes vec1 at the click position.
		if (view.countLines() > 0) {
			if (firstLine == null) {
				firstLine = view.getLine(0);
				viewPort.toWorld(event.getX(), event
						.getY(), vec1);
			} else {
				secondLine = view.getLine(0);
				// The same line clicked twice drops both picks and the hint.
				if (firstLine == secondLine) {
					firstLine = null;
					secondLine = null;
					viewPort.removePainter(hint);
				} else
					viewPort.toWorld(event.getX(), event
							.getY(), vec2);
			}
		}

		ElementCollection selection = new ElementCollection(
				2);

		// Builds when this click hit exactly one line and a distinct second line is held.
		if (view.countLines() == 1 && secondLine != null) {
			port.construction.deselectAll();

			// The vertex is the intersection of the two lines, made with a Meet algorithm.
			Algorithm2 alg = new Meet();

			selection.add(firstLine);
			selection.add(secondLine);

			((Definable) alg).createFromArguments(selection);

			PGElement[] elements = alg.createElements(port);
			alg.updateGeometry();
			alg.storeState();
			alg.computeFlags();

			PGPoint point = (PGPoint) port
					.insertElement(elements[0]);

			{
				// The new vertex is drawn with zero thickness and not dashed.
				PGElement ge = elements[0];
				if (ge.appearance != null) {
					ge.appearance.thickness = 0;
					ge.appearance.dashed = false;
				}
			}

			// Offset passed to beginDrag with the label and the vertex: vertex thickness plus 3.
			double s = point.appearance.thickness + 3;
			selection.add(point);

			angleAlgorithm.setTransform(port.construction.getGeometry());
			if (sideFlag == 1)
				angleAlgorithm.setElements(new PGElement[] {
						secondLine, firstLine, point });
			else
				angleAlgorithm.setElements(new PGElement[] {
						firstLine, secondLine, point });

			elements = angleAlgorithm.createElements(port);

			angleAlgorithm.updateGeometry();
			angleAlgorithm.computeFlags();
			// The imaginary part of the triple product of unitZ with the two directions sets
			// reversed when positive; initialized is cleared and the geometry updated again before
			// state is stored.
			this.complexValue.setTripleProduct(Vec.unitZ,
					angleAlgorithm.getFirstDirection(),
					angleAlgorithm.getSecondDirection());
			angleAlgorithm.reversed = complexValue.im > 0;
			angleAlgorithm.initialized = false;
			angleAlgorithm.updateGeometry();
			angleAlgorithm.storeState();
			angleAlgorithm.computeFlags();

			PGElement angle = port
					.insertElement(elements[0]);

			Text text = new Text();

			PGElement ge = null;

			elements = text.createElements(port);
			ge = elements[0];
			ge.dispatcher = port;
			// The label text refers to both lines and the angle by name.
			text.setText("<)@$\"" + firstLine.name + "\""
					+ "@$\"" + secondLine.name
					+ "\"= @#\"" + angle.name + "\"");

			PointDragHandler.beginDrag(text.getPGElement(), point, s);

			text.updateGeometry();
			text.setGeometry((de.telnetec.geometry.ExpressionFormatter) null);

			port.insertElement(ge);

			// Resets for the next angle; the picks and hint are cleared before the commit.
			angleAlgorithm = new Angle();
			angleAlgorithm
					.classifyArguments(port.construction
							.elements.getSelected());

			firstLine = null;
			secondLine = null;
			viewPort.removePainter(hint);

			port.history.commit((UndoOperation) null);

		}

		Application.commandQueue.enqueue(port);
		// The status comes from the local selection, which holds both lines and the vertex after a
		// build, the first line while a pick is pending, and is empty otherwise.
		if (firstLine != null)
			selection.add(firstLine);
		int state = angleAlgorithm
				.classifyArguments(selection);

		port.showStatus(Messages.getString(getClassName() + state));

	}

	@Override
	public final void mouseDragged(MouseEvent event, Vec pos,
			ViewPort viewPort) {

		// While a first line is held, the single other line under the pointer becomes the
		// candidate second line and the hint is shown; sideFlag comes from the hint's orientation
		// for the two lines and the two stored positions.
		viewPort.addAnchoredElement(view, event.getX(), event.getY());

		if (firstLine != null) {
			// Removing the first line from the hotlist means countLines counts other lines only.
			view.remove(firstLine);

			// Zero or several other lines under the pointer drop the candidate and its hint.
			if ((view.countLines() != 1) && (secondLine != null)) {

				secondLine = null;
				viewPort.removePainter(hint);
			}

			if ((view.countLines() == 1)) {
				secondLine = view.getLine(0);
				viewPort.addPainter(hint);
			}

			if ((secondLine != null) && (firstLine != secondLine)) {
				viewPort.toWorld(event.getX(), event
						.getY(), vec2);
				sideFlag = hint.computeOrientation(
						viewPort, firstLine, secondLine, vec1, vec2);
			}
		}

		Application.commandQueue.enqueue(port);
	}

	@Override
	public final void mouseMoved(MouseEvent event, Vec pos,
			ViewPort viewPort) {
	}
}
