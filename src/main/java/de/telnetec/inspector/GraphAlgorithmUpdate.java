/*
 * Job that swaps the inspected algorithm. The old algorithm is uninspected and the graph view is
 * removed from the active port; then the new algorithm, if not null, is inspected and the view is
 * added. The inspector is refreshed after each half, so a null algorithm just clears the display.
 */
package de.telnetec.inspector;

import app.ui.BaseJob;
import de.telnetec.api.visage.GraphAlgorithm;

final class GraphAlgorithmUpdate extends BaseJob {

	private GraphAlgorithm algorithm;

	private GraphAlgorithmListener owner;

	GraphAlgorithmUpdate(GraphAlgorithmListener listener, GraphAlgorithm algorithm) {
		this.owner = listener;
		this.algorithm = algorithm;
	}

	@Override
	public final void execute2() {
		if (this.owner.owner.algorithm != null) {
			this.owner.owner.uninspect(this.owner.owner.algorithm);
			this.owner.owner.activePort.construction
					.removeView(this.owner.owner.graphListener);
			this.owner.owner.refresh();
		}
		this.owner.owner.algorithm = this.algorithm;
		if (this.owner.owner.algorithm != null) {
			this.owner.owner.inspect(this.owner.owner.algorithm);
			this.owner.owner.activePort.construction
					.addView(this.owner.owner.graphListener);
			this.owner.owner.refresh();
		}
	}

}
