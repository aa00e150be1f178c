package app.ui;

import de.telnetec.api.visage.Graph;

/**
 * goBack: the turtle returns to the vertex it came from; at the start vertex the run ends.
 */
final class GoBackCommand implements TurtleCommand {

	static final GoBackCommand INSTANCE = new GoBackCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				s.goBack();
			}
		};
	}
}
