/*
 * Drag mode that adds undirected edges. Each press first finishes the current algorithm run, and
 * adjustElement turns dragged points into graph vertices. createEdge registers each created
 * segment as an undirected edge before the superclass handles it. Added elements are styled as
 * edges when an algorithm is set.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.event.MouseEvent;

@Applet
@Application
public class CreateEdges extends MultiAdd {

	@Load
	public static String[] legalParameters() {
		return null;
	}

	public CreateEdges() {
		super();
	}

	@Override
	public final void mousePressed(MouseEvent me, Vec pos, ViewPort view) {
		GraphAlgorithm algo = port.getGraphAlgorithm();
		if (algo != null)
			algo.finish();
		super.mousePressed(me, pos, view);
	};

	@Override
	protected final void onElementPlaced(PGElement el, int cur) {
		// a point of the drag's preview: it only looks like a vertex, adjustElement makes the
		// inserted one a vertex of the graph
		GraphAlgorithm algo = port.getGraphAlgorithm();
		if (algo != null) {
			algo.colorVertex(el);
		}
	}

	/**
	 * Has the algorithm style the added element as an edge.
	 */
	@Override
	protected final void onElementAdded(PGElement el) {
		GraphAlgorithm algo = port.getGraphAlgorithm();
		if (algo != null) {
			algo.styleEdge(el);
		}
	}

	@Override
	protected final void onElementCreated(PGElement seg) {
		createEdge(seg, port);
		super.onElementCreated(seg);
	};

	/**
	 * Shared entry point for adding an undirected edge: with an algorithm the segment is added and
	 * the run finished, otherwise it is only marked undirected.
	 */
	public static void createEdge(PGElement seg, Dispatcher disp) {
		GraphAlgorithm algo = disp.getGraphAlgorithm();
		if (algo != null) {
			algo.addUndirected(seg);
			algo.finish();
		} else {
			GraphAlgorithm.markUndirected(seg);
		}
	}

	@Override
	protected final PGElement adjustElement(PGElement seg, int cur) {
		GraphAlgorithm algo = port.getGraphAlgorithm();
		if (algo != null)
			return algo.toVertex(seg);
		else
			return GraphAlgorithm.makeVertex(seg, port, null);
	}

	@Override
	public final String getClassName() {
		return "de.telnetec.api.actions.CreateEdges";
	}
}
