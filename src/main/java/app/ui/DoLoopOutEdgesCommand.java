package app.ui;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Graph;

import java.util.Vector;

/**
 * doLoopOutEdges: runs the lines up to the matching endLoop once for every edge leaving the vertex the turtle stands on.
 */
final class DoLoopOutEdgesCommand implements TurtleCommand {

	static final DoLoopOutEdgesCommand INSTANCE = new DoLoopOutEdgesCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				int line = s.lineOf(this);
				Vector<Edge> edges = graph.outgoing(s.current());
				if (edges.isEmpty()) {
					s.jump(s.matching(line, INSTANCE, EndLoopCommand.INSTANCE) + 1);
				} else {
					s.loops.push(new TurtleState.Loop(line, edges, s.current()));
					s.advance();
				}
			}
		};
	}
}
