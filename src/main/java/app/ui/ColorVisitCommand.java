package app.ui;

import de.telnetec.api.visage.Graph;

import java.awt.Color;

/**
 * visit, setcolor(r,g,b): marks the vertex the turtle stands on as visited and colours it, red unless three colour components are given.
 */
final class ColorVisitCommand implements TurtleCommand {

	static final ColorVisitCommand INSTANCE = new ColorVisitCommand();

	@Override
	public TurtleStep build(final TurtleState s, Graph g, final String[] args) {
		return new TurtleStep(this, s, g) {
			@Override
			void execute() {
				Color c = Color.red;
				if (args != null && args.length == 3) {
					c = new Color(Integer.parseInt(args[0].trim()), Integer.parseInt(args[1].trim()),
							Integer.parseInt(args[2].trim()));
				}
				s.visited.add(s.current());
				s.current().setColor(c);
				s.advance();
			}
		};
	}
}
