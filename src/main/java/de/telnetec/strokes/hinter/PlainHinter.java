package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.StrokeGroup;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * Traces each group of the stroke as a thin line in one colour.
 */
public final class PlainHinter extends AbstractHinter
{
	private static final Color TRACE_COLOR = new Color(40, 40, 40);

	@Override
	final void paintHint(Graphics2D g, ViewPort ev, StrokeGroup check)
	{
		g.setColor(TRACE_COLOR);
		eachSegment(check, g::drawLine);
	}
}
