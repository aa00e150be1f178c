package de.telnetec.inspector;

import app.ui.Job;
import de.telnetec.Application;
import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.AlgorithmChangeListener;

final class GraphAlgorithmListener implements AlgorithmChangeListener {

	final GainInspector owner;

	GraphAlgorithmListener(GainInspector component) {
		this.owner = component;
	}

	@Override
	public final void onAlgorithm(GraphAlgorithm alg) {
		Application.commandQueue.enqueue((Job) new GraphAlgorithmUpdate(this, alg));
	}

}
