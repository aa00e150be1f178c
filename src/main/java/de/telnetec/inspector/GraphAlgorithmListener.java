/*
 * Reacts to a new graph algorithm on the active port by queuing a GraphAlgorithmUpdate instead of
 * changing the inspector directly, so the swap happens when the command queue runs it.
 */
package de.telnetec.inspector;

import app.ui.Job;
import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;

final class GraphAlgorithmListener implements de.telnetec.ports.GraphAlgorithmListener {

	final GainInspector owner;

	GraphAlgorithmListener(GainInspector component) {
		this.owner = component;
	}

	@Override
	public final void onAlgorithm(GraphAlgorithm alg) {
		Application.commandQueue.enqueue((Job) new GraphAlgorithmUpdate(this, alg));
	}

}
