package app.ui;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * loopVertexFlash: flashes the edge of the innermost loop and the vertex at its other end.
 */
final class LoopVertexFlashCommand implements TurtleCommand {

	static final LoopVertexFlashCommand INSTANCE = new LoopVertexFlashCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				TurtleState.Loop loop = s.loops.peek();
				if (loop != null) {
					loop.edges.elementAt(loop.position).flash(Color.yellow, 500);
					loop.vertex().flash(Color.yellow, 500);
				}
				s.advance();
			}
		};
	}
}
