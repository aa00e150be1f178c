package app.ui;

import de.telnetec.api.visage.Graph;

/**
 * One line of a turtle script, bound to the state it changes and the graph it walks.
 */
abstract class TurtleStep {

	final TurtleCommand command;

	final TurtleState state;

	final Graph graph;

	TurtleStep(TurtleCommand command, TurtleState state, Graph graph) {
		this.command = command;
		this.state = state;
		this.graph = graph;
	}

	/** Runs the line and moves the state on to the next one to run. */
	abstract void execute();

	@Override
	public String toString() {
		return command.getClass().getSimpleName();
	}
}
