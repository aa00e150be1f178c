/*
 * Builds the step for endif, which only moves the turtle on to the next line.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

/**
 * endif: closes an ifLoopVertexUnvisited block.
 */
final class EndIfCommand implements TurtleCommand {

	static final EndIfCommand INSTANCE = new EndIfCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				// Reached only after the block ran, since a failed test jumps past this line.
				s.advance();
			}
		};
	}
}
