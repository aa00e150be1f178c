package app.ui;

import de.telnetec.api.visage.Edge;
import de.telnetec.api.visage.Vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Where the turtle stands while its script runs: the line to run next, the vertex it is on, the
 * vertices it has visited, the open edge loops and the vertices it came from. The script is run
 * afresh at every vertex the turtle goes to; goback (or the end of the script) returns to the
 * vertex and line it came from, and at the start vertex ends the run.
 */
final class TurtleState {

	/** a running doLoopOutEdges: the out edges of a vertex and the one being looked at */
	static final class Loop {
		final int start;
		final Vector<Edge> edges;
		int position;
		final Vertex from;

		Loop(int start, Vector<Edge> edges, Vertex from) {
			this.start = start;
			this.edges = edges;
			this.from = from;
		}

		Vertex vertex() {
			return edges.elementAt(position).otherVertex(from);
		}
	}

	/** where the turtle came from when it went along a loop edge */
	private static final class Frame {
		final Vertex vertex;
		final int returnIndex;
		final Deque<Loop> loops;

		Frame(Vertex vertex, int returnIndex, Deque<Loop> loops) {
			this.vertex = vertex;
			this.returnIndex = returnIndex;
			this.loops = loops;
		}
	}

	int index;

	boolean finished;

	Vertex startVertex;

	TurtleStep[] steps;

	private Vertex current;

	final Set<Vertex> visited = new HashSet<Vertex>();

	Deque<Loop> loops = new ArrayDeque<Loop>();

	private final Deque<Frame> calls = new ArrayDeque<Frame>();

	void setSteps(TurtleStep[] steps) {
		this.steps = steps;
	}

	Vertex current() {
		if (current == null) {
			current = startVertex;
		}
		return current;
	}

	/** Goes on with the next line; past the last one the turtle goes back. */
	void advance() {
		jump(index + 1);
	}

	void jump(int line) {
		index = line;
		if (index >= steps.length) {
			goBack();
		}
	}

	/** Moves to the vertex and runs the script there from its first line. */
	void goTo(Vertex v) {
		calls.push(new Frame(current(), index + 1, loops));
		loops = new ArrayDeque<Loop>();
		current = v;
		jump(0);
	}

	/** Returns to the vertex and line the turtle came from; at the start vertex the run ends. */
	void goBack() {
		if (calls.isEmpty()) {
			finished = true;
			return;
		}
		Frame f = calls.pop();
		current = f.vertex;
		loops = f.loops;
		jump(f.returnIndex);
	}

	/** The line of the given step. */
	int lineOf(TurtleStep step) {
		for (int i = 0; i < steps.length; i++) {
			if (steps[i] == step) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The line of the closing command that matches the opening one at line from, counting nested
	 * pairs; the end of the script when there is none.
	 */
	int matching(int from, TurtleCommand open, TurtleCommand close) {
		int depth = 0;
		for (int i = from + 1; i < steps.length; i++) {
			if (steps[i].command == open) {
				depth++;
			} else if (steps[i].command == close) {
				if (depth == 0) {
					return i;
				}
				depth--;
			}
		}
		return steps.length;
	}
}
