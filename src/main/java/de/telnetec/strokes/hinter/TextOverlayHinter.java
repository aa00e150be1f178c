package de.telnetec.strokes.hinter;

import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.Vector;

/**
 * One shared instance gathers lines from other hinters between paints and draws them near the
 * bottom-right corner.
 */
public final class TextOverlayHinter extends AbstractHinter
{
	private static TextOverlayHinter INSTANCE = new TextOverlayHinter();

	public static TextOverlayHinter getInstance()
	{
		return INSTANCE;
	}

	private TextOverlayHinter()
	{
	}

	/*
	 * text info
	 */
	private static FontMetrics metrics = AlgorithmUtil.textMetrics;

	// line management
	private int lineCount, maxWidth;

	// line buffer
	private StringBuilder lineBuffer = new StringBuilder();

	private Vector lines = new Vector();

	/**
	 * Finish the line buffer and add a line of text.
	 * The line buffer is reset afterwards.
	 * @param txt text to report
	 */
	public final void addLine(String txt)
	{
		// build a line
		lineBuffer.append(txt);
		// Text queued in the buffer by addValue becomes the start of this line.
		String line = lineBuffer.toString();

		// buffer it
		lines.add(line);

		// increase size
		if (metrics.stringWidth(line) > maxWidth)
			maxWidth = metrics.stringWidth(line);
		lineCount++;

		// reset the buffer
		lineBuffer = new StringBuilder();
	}

	// value formatting
	private DecimalFormat formatter = new DecimalFormat("#0.###");

	/**
	 * Add a value to this hinter and finish the line
	 */
	public final void addValue(String label, double value)
	{
		// assemble a line
		lineBuffer.append(label);
		lineBuffer.append(": ");
		// Shows at most three decimals, e.g. 0.12345 as 0.123 and 2 as 2.
		addLine(formatter.format(value));
	}

	/*
	 * drawing options
	 */
	private static final Color TEXT_COLOR = new Color(20, 30, 20), BACKGROUND_COLOR = new Color(
			70, 190, 70, 30);

	@Override
	final void paintHint(Graphics2D g, ViewPort ev, StrokeGroup check)
	{
		// calculate report size
		int lineHeight = AlgorithmUtil.textAscent + AlgorithmUtil.textDescent;
		int totalHeight = lineHeight * lineCount;
		int totalWidth = maxWidth;
		// The box sits 4 pixels in from the right and bottom. A 600x400 port with 3 lines of
		// height 15 and width 100 starts at x 496, y 351.
		int x = ev.getWidth() - totalWidth - 4;
		int y = ev.getHeight() - totalHeight - 4;

		// background
		g.setColor(BACKGROUND_COLOR);
		// The fill uses the full port height, so it runs from y past the bottom edge.
		g.fillRect(x, y, totalWidth + 2, ev.getHeight() + 2);

		// draw text
		g.setFont(AlgorithmUtil.textFont);
		g.setColor(TEXT_COLOR);
		for (Iterator it = lines.iterator(); it.hasNext(); y += lineHeight)
		{
			String line = (String) it.next();
			// y is the top of each line, so the ascent moves the baseline into it.
			g.drawString(line, x, y + metrics.getAscent());
		}

		// reset the hinter
		lines = new Vector();
		lineCount = maxWidth = 0;
	}
}
