package app.ui;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * endLoop: goes on with the next edge of the innermost loop, or past the loop after its last edge.
 */
final class EndLoopCommand implements TurtleCommand {

	static final EndLoopCommand INSTANCE = new EndLoopCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				TurtleState.Loop loop = s.loops.peek();
				if (loop != null && ++loop.position < loop.edges.size()) {
					s.jump(loop.start + 1);
				} else {
					if (loop != null) {
						s.loops.pop();
					}
					s.advance();
				}
			}
		};
	}
}
