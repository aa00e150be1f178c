/*
 * Shows a window with an initializer text area and a script text area holding one turtle command
 * per line, and turns that script into an array of TurtleStep objects. parseScript looks up each
 * lowercased line in the static command table and passes any comma-separated arguments found
 * between its parentheses to the command's build method. It stores each result in an array that is
 * handed to the TurtleState before it is filled. highlightLine marks a step's line in green while
 * it runs or in red when parsing fails; at most one highlight of each colour exists, and showing
 * one removes the other.
 */
package app.ui;

import de.telnetec.api.visage.Graph;
import de.telnetec.toolkit.ComponentFactory;
import de.telnetec.toolkit.ConstraintLayout;
import de.telnetec.toolkit.TextArea2;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.swing.JFrame;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import org.apache.log4j.Logger;

final class TurtleFrame {
	private final static Logger logger = Logger
			.getLogger("de.telnetec.api.TurtleFrame");

	private JFrame frame = new JFrame("Turtle alg");

	private TextArea2 scriptArea;

	private TextArea2 initArea;

	private Highlighter highlighter;

	private final static DefaultHighlighter.DefaultHighlightPainter greenPainter = new DefaultHighlighter.DefaultHighlightPainter(
			new Color(22, 186, 122));

	private final static DefaultHighlighter.DefaultHighlightPainter redPainter = new DefaultHighlighter.DefaultHighlightPainter(
			new Color(230, 15, 25));

	private Object startHighlight;

	private Object errorHighlight;

	/**
	 * Keys are lowercase because parseScript lowercases each line before lookup; setcolor and
	 * visit share one command instance.
	 */
	private static HashMap commands;
	static {
		commands = new HashMap();
		commands.put("doloopoutedges", DoLoopOutEdgesCommand.INSTANCE);
		commands.put("endif", EndIfCommand.INSTANCE);
		commands.put("endloop", EndLoopCommand.INSTANCE);
		commands.put("ifloopvertexunvisited",
				IfLoopVertexUnvisitedCommand.INSTANCE);
		commands.put("flash", FlashCommand.INSTANCE);
		commands.put("goback", GoBackCommand.INSTANCE);
		commands.put("loopvertexflash", LoopVertexFlashCommand.INSTANCE);
		commands.put("loopvertexgo", LoopVertexGoCommand.INSTANCE);
		commands.put("setcolor", ColorVisitCommand.INSTANCE);
		commands.put("stop", StopCommand.INSTANCE);
		commands.put("visit", ColorVisitCommand.INSTANCE);
	}

	public TurtleFrame() {
		frame.getContentPane().setLayout(new ConstraintLayout());
		initArea = ComponentFactory.createTextArea("", 5, 80);
		scriptArea = ComponentFactory
				.createTextArea("", 20, 80);

		// Mixed case in this default script is accepted because of that lowercasing.
		scriptArea
				.setText("flash\nvisit\ndoLoopOutEdges\n  loopVertexFlash\n  ifLoopVertexUnvisited\n    loopvertexgo\n  endif\nendloop\ngoback\n");

		highlighter = scriptArea.getHighlighter();

		frame.getContentPane().add(ComponentFactory.createLabel("Initializer"),
				"cn");
		frame.getContentPane().add((Component) initArea, "cn");
		frame.getContentPane().add(ComponentFactory.createLabel("Script"), "cn");
		frame.getContentPane().add((Component) scriptArea, "cn");
	}

	public final void show() {
		frame.pack();
		frame.setVisible(true);
	}

	public final TurtleStep[] parseScript(TurtleState s, Graph g) {
		String sc = scriptArea.getText();

		// Splitting on newlines skips empty lines, so step i is the i-th non-empty line, the same
		// count highlightLine uses.
		StringTokenizer t = new StringTokenizer(sc, "\n");
		int size = t.countTokens();
		TurtleStep[] scp = new TurtleStep[size];
		
		// The state receives the array now and sees the steps as they are stored in place.
		s.setSteps(scp);

		for (int i = 0; t.hasMoreTokens(); i++) {
			String line = t.nextToken().trim().toLowerCase();

			String[] args = null;
			int index;
			// For "setcolor(a, b)", args becomes {"a", " b"} (inner spaces are kept) and the name
			// becomes "setcolor"; text after the last closing parenthesis is dropped.
			if ((index = line.indexOf('(')) != -1) {
				int indexCP = line.lastIndexOf(')');
				if (indexCP == -1) {
					logger.warn("no closing parenthesis in " + line);
					highlightLine(i, true);
					return null;
				}

				String a = line.substring(index + 1, indexCP);
				StringTokenizer ts = new StringTokenizer(a, ",");
				args = new String[ts.countTokens()];
				for (int j = 0; ts.hasMoreTokens(); j++)
					args[j] = ts.nextToken();

				line = line.substring(0, index);
			}

			TurtleCommand cmd;
			// A line holding only spaces trims to an empty name and is reported here as unknown;
			// every failure returns null and marks the line red.
			if ((cmd = (TurtleCommand) commands.get(line)) == null) {
				logger.warn("unknown command " + line);
				highlightLine(i, true);
				return null;
			}

			scp[i] = cmd.build(s, g, args);
		}

		return scp;
	}

	/**
	 * highlights the current line
	 */
	public final void highlightLine(int line) {
		highlightLine(line, false);
	}

	/**
	 * highlight the line, in red if it contains an error
	 * 
	 * @param lineno
	 *            the line to be highlighted (0-based)
	 */
	private void highlightLine(int lineno, boolean error) {
		String e = scriptArea.getText();

		int begin = 0;
		int end = 0;
		int count = 0;
		int lineStart = 0;
		// begin and end bound the lineno-th non-empty line, matching the step numbering of the
		// parser; end is at its newline or at the end of the text.
		// For "a\nbc\nd" and line 1, begin is 2 and end is 4.
		for (int i = 0; i <= e.length(); i++) {
			if (i == e.length() || e.charAt(i) == '\n') {
				if (i > lineStart) {
					if (count == lineno) {
						begin = lineStart;
						end = i;
						break;
					}
					count++;
				}
				lineStart = i + 1;
			}
		}

		// If lineno exceeds the number of non-empty lines, begin and end stay 0 and an empty range
		// is highlighted.
		logger.debug("line. " + lineno + "; start: " + begin + "; end: " + end);
		try {
			if (error) {
				// Removing the green mark first keeps a single visible highlight; an existing red
				// one is moved with changeHighlight rather than added again.
				if (startHighlight != null) {
					highlighter.removeHighlight(startHighlight);
					startHighlight = null;
				}
				
				if (errorHighlight == null)
					errorHighlight = highlighter.addHighlight(begin, end,
						redPainter);
				else
					highlighter.changeHighlight(errorHighlight, begin, end);
			} else {
				if (errorHighlight != null) {
					highlighter.removeHighlight(errorHighlight);
					errorHighlight = null;
				}

				if (startHighlight == null)
					startHighlight = highlighter.addHighlight(begin, end,
							greenPainter);
				else
					highlighter.changeHighlight(startHighlight, begin, end);
			}

			scriptArea.repaint();
		} catch (BadLocationException ble) {
			logger.error("", ble);
		}
	}
}
