/*
 * Drag mode that adds edges and makes them directed. Each press first finishes the current
 * algorithm run, and adjustElement turns dragged points into vertices. Each created segment is
 * then made directed, through the graph algorithm or, when none is set, through the static
 * GraphAlgorithm helpers. onBeforeAdd records the element being added so that onElementCreated can
 * read its inputs.
 */
package de.telnetec.api.actions;

import de.telnetec.api.visage.AnimatedAlgorithm;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.math.Vec;
import de.telnetec.modes.MultiAdd;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.awt.Color;
import java.awt.event.MouseEvent;

@Applet
@Application
public class CreateDirectedEdges extends MultiAdd {

	/**
	 * Last element passed to onBeforeAdd; onElementCreated uses its algorithm's two inputs as the
	 * endpoints.
	 */
	private PGElement currentElement;

	@Load
	public static String[] legalParameters() {
		return null;
	}

	public CreateDirectedEdges() {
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

	@Override
	protected final void onElementAdded(PGElement el) {
		GraphAlgorithm algo = port.getGraphAlgorithm();
		if (algo != null) {
			algo.styleEdgeWithArrow(el);
		}
	}

	@Override
	protected final void onBeforeAdd(PGElement el) {
		this.currentElement = el;
	}

	@Override
	protected final void onElementCreated(PGElement seg) {
		String user = seg.getUserAttribute("edge");

		// For a segment marked "d", a new arrow from the first input to the second is built, but
		// only when no edge joins them yet.
		if ("d".equals(user)) {
			PGElement[] ne = currentElement.algorithm.getInputs();
			if (!GraphAlgorithm.hasEdge(ne[0], ne[1], port, port
					.getGraphAlgorithm())) {
				System.out.println("new " + ne);
				GraphAlgorithm algo = port.getGraphAlgorithm();
				if (algo != null) {
					algo.addDirected(AnimatedAlgorithm.createArrow(ne[0], ne[1],
							algo.getDefaultEdgeColor(), port));
					algo.finish();
				} else {
					// Without an algorithm the arrow is drawn in blue and then marked and
					// configured directly.
					PGElement arrow = AnimatedAlgorithm.createArrow(ne[0],
							ne[1], Color.blue, port);
					GraphAlgorithm.markDirected(arrow);
					GraphAlgorithm.configureArrow(arrow);
				}
			}
		} else if (!"u".equals(user)) {
			// undirected edges ("u") are left as they are
			GraphAlgorithm algo = port.getGraphAlgorithm();
			// A segment with neither marker is itself made directed, through the algorithm when
			// one is set.
			if (algo != null) {
				algo.addDirected(seg);
				algo.finish();
			} else {
				GraphAlgorithm.markDirected(seg);
				GraphAlgorithm.configureArrow(seg);
			}
		}
	};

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
		return "de.telnetec.api.actions.CreateDirectedEdges";
	}
}
