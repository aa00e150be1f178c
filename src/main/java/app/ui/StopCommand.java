/*
 * Builds the step for stop, which only marks the run as finished.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

/**
 * stop: ends the run.
 */
final class StopCommand implements TurtleCommand {

	static final StopCommand INSTANCE = new StopCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				// Unlike goBack, no frame is popped, so the run ends even after goTo calls.
				s.finished = true;
			}
		};
	}
}
