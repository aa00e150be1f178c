package app.ui;

import de.telnetec.api.visage.Graph;

/**
 * A command of the turtle script language; build makes the step for one script line.
 */
interface TurtleCommand {

	TurtleStep build(TurtleState state, Graph graph, String[] args);
}
