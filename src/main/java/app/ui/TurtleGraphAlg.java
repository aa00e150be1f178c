/*
 * Runs the turtle script typed into a TurtleFrame as a step-by-step graph algorithm: initialize
 * opens the frame, and runAlgorithm parses the script into steps and executes them in a loop.
 */
package app.ui;

import de.telnetec.api.visage.GraphAlgorithm;
import de.telnetec.ports.Dispatcher;

import java.awt.Color;

import org.apache.log4j.Logger;

/**
 * graph algorithm that runs the turtle script entered in a TurtleFrame
 */
public final class TurtleGraphAlg extends GraphAlgorithm {

	private final static Logger logger = Logger
			.getLogger("de.telnetec.api.turtle.TurtleGraphAlg");

	private TurtleFrame turtle;

	@Override
	public final void initialize(Dispatcher app) {
		super.initialize(app);

		turtle = new TurtleFrame();
		turtle.show();
	}

	@Override
	public final boolean modeUndirectedEdges() {
		return true;
	}

	@Override
	public final boolean modeDirectedEdges() {
		return true;
	}

	@Override
	public final int modeSpecialVertices() {
		return 1;
	}

	@Override
	public final Color getDefaultVertexColor() {
		return Color.gray;
	}

	@Override
	public final Color getDefaultEdgeColor() {
		return Color.gray;
	}

	@Override
	public final Color getStartVertexColor() {
		return Color.white;
	}
	
	@Override
	public final String intlKey() {
		return "Turtle";
	}
	
	@Override
	protected final void runAlgorithm() {
		TurtleState s = new TurtleState();
		
		TurtleStep[] commands;
		// A parse error has already been marked red in the frame, so the run just stops.
		if((commands = turtle.parseScript(s, graph)) == null)
			return;
		
		// Without a chosen start vertex, a random vertex of the graph is used.
		if(getStartVertex(graph) == null)
			setStartVertex(graph.randomVertex());
			
		s.startVertex = getStartVertex(graph);
		
		// This loop leaves s.index and s.finished to the executed steps; each pass highlights the
		// line about to run and calls stepDone before executing it.
		while(!s.finished) {
			TurtleStep next = commands[s.index];
			turtle.highlightLine(s.index);
			logger.debug("executing now: " + s.index + ": " + next);
			stepDone();
			next.execute();
		}
	}
	
	@Override
	protected final void init() {
		defaultColorize(graph);
	}

	public final boolean isEnabled() {
		return true;
	}
}
