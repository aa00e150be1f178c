/*
 * Action that sets each edge's weight attribute to the distance between its two vertices,
 * formatted with decimalFormats[2]. It applies to the selected edges, or to all edges when none is
 * selected.
 */
package de.telnetec.api.actions;

import de.telnetec.actions.CindyAction;
import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.geometry.ExpressionFormatter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;

import java.util.Vector;

@Applet
@Application
public class SetWeightToEuclideanDistance extends CindyAction {

	@Override
	public final void execute(ViewPort view, boolean undo) {
		GraphAlgorithm ga = port.getGraphAlgorithm();
		if (ga != null) {
			// without selected edges, all edges get updated
			if (updateEdgeWeights(false) == 0)
				updateEdgeWeights(true);
		}
	}

	/**
	 * Returns how many edges were updated, and a zero from the selected-only pass triggers the
	 * pass over all edges.
	 */
	private int updateEdgeWeights(boolean all) {
		GraphAlgorithm algo = port.getGraphAlgorithm();
		Vector<Edge> edges = algo.getGraph().edges();
		int i = 0;
		for (Edge e : edges) {
			if (all || e.isSelected()) {
				i++;
				double dist = e.getVertex1().getDPosition()
						.distance(e.getVertex2().getDPosition());
				e.setAttribute("weight",
						ExpressionFormatter.decimalFormats[2].format(dist));
			}
		}
		return i;
	}

}
