package app.ui;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * loopVertexGo: the turtle goes along the loop edge and runs the script at the vertex there.
 */
final class LoopVertexGoCommand implements TurtleCommand {

	static final LoopVertexGoCommand INSTANCE = new LoopVertexGoCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				TurtleState.Loop loop = s.loops.peek();
				if (loop == null) {
					s.advance();
					return;
				}
				loop.edges.elementAt(loop.position).setColor(Color.red);
				s.goTo(loop.vertex());
			}
		};
	}
}
