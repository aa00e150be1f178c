/*
 * Builds the step for flash, which flashes the turtle's vertex yellow and moves on to the next
 * line.
 */
package app.ui;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * flash: flashes the vertex the turtle stands on.
 */
final class FlashCommand implements TurtleCommand {

	static final FlashCommand INSTANCE = new FlashCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				// current() falls back to the start vertex, so this works before any move.
				s.current().flash(Color.yellow, 500);
				s.advance();
			}
		};
	}
}
