package app.ui;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * ifLoopVertexUnvisited: runs the lines up to the matching endif only when the vertex at the other end of the loop edge has not been visited.
 */
final class IfLoopVertexUnvisitedCommand implements TurtleCommand {

	static final IfLoopVertexUnvisitedCommand INSTANCE = new IfLoopVertexUnvisitedCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				TurtleState.Loop loop = s.loops.peek();
				if (loop != null && !s.visited.contains(loop.vertex())) {
					s.advance();
				} else {
					s.jump(s.matching(s.lineOf(this), INSTANCE, EndIfCommand.INSTANCE) + 1);
				}
			}
		};
	}
}
