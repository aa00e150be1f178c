/*
 * Runs a hinter over every group of one stroke sequence. setSource stores the sequence, and paint
 * and paintHighlight each walk its groups in iteration order, passing each group to a hook that
 * does nothing here. setSource must be called before painting, since both loops read the stored
 * sequence.
 */
package de.telnetec.strokes.hinter;

import de.telnetec.ports.ViewPort;
import de.telnetec.strokes.Hinter;
import de.telnetec.strokes.StrokeGroup;
import de.telnetec.strokes.StrokePt;
import de.telnetec.strokes.StrokeSequence;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Iterator;

public abstract class AbstractHinter implements Hinter
{
	private StrokeSequence source;

	@Override
	public final void setSource(StrokeSequence source)
	{
		this.source = source;
	}

	@Override
	public final void paintHighlight(Graphics2D g, ViewPort ev)
	{
		for (Iterator it = source.groupIterator(); it.hasNext();)
			drawHints(g, (StrokeGroup) it.next());
	}

	/**
	 * Hook that paintHighlight calls once per group. Subclasses override it.
	 */
	void drawHints(Graphics g, StrokeGroup check)
	{
	}

	@Override
	public final void paint(Graphics2D g, ViewPort ev)
	{
		for (Iterator it = source.groupIterator(); it.hasNext();)
			paintHint(g, ev, (StrokeGroup) it.next());
	}

	/**
	 * Hook that paint calls once per group, with the view port.
	 */
	void paintHint(Graphics2D g, ViewPort ev, StrokeGroup check)
	{
	}

	/** Paints one segment of a stroke group, for eachSegment. */
	interface SegmentPainter
	{
		void paint(int x0, int y0, int x1, int y1);
	}

	/** Hands each segment between consecutive points of the group to the painter. */
	static void eachSegment(StrokeGroup check, SegmentPainter painter)
	{
		Iterator pts = check.iterator();
		if (pts.hasNext())
		{
			StrokePt p = (StrokePt) pts.next();
			int px = p.getX(), py = p.getY();
			// Each step pairs the previous point with the next, so n points give n-1 calls and a
			// single point gives none.
			while (pts.hasNext())
			{
				p = (StrokePt) pts.next();
				painter.paint(px, py, p.getX(), p.getY());
				px = p.getX();
				py = p.getY();
			}
		}
	}

}
