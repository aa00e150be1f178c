package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPoint;
import de.telnetec.math.Vec;
import de.telnetec.modes.SingleAdd;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;

/**
 * Mode of operation that adds vertices to the graph.
 */
@Applet
@Application
public class CreateVertices extends SingleAdd {

	@Load
	public static String[] legalParameters() {
		return null;
	}

	public CreateVertices() {
		super();
	}

	@Override
	public final void mousePressed(MouseEvent me, Vec pos, ViewPort view) {
		GraphAlgorithm algo = port.getGraphAlgorithm();
		if (algo != null)
			algo.finish();
		super.mousePressed(me, pos, view);
	};

	/**
	 * The algorithm is told about the placed point before the base class handles it.
	 */
	@Override
	protected final void onPointAdded(PGPoint pt, ViewPort view) {
		GraphAlgorithm algo = port.getGraphAlgorithm();
		if (algo != null) {
			algo.toVertex(pt);
		}
		super.onPointAdded(pt, view);
	};

	/**
	 * Choosing an existing point also makes it a vertex before the base selection runs.
	 */
	@Override
	protected final void selectExisting(PGPoint seg, ViewPort view) {
		createVertex(seg, port);

		super.selectExisting(seg, view);
	}

	/**
	 * With an algorithm the point is prepared and the run finished. Without one, the static
	 * makeVertex gets the dispatcher and null.
	 */
	public static void createVertex(PGPoint seg, Dispatcher disp) {
		GraphAlgorithm algo = disp.getGraphAlgorithm();
		if (algo != null) {
			algo.toVertex((PGElement) seg);
			algo.finish();
		} else {
			GraphAlgorithm.makeVertex(seg, disp, null);
		}
	}
}
