package de.telnetec.strokes.hinter;

import app.ui.BaseJob;

import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.HintPainter;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;
import de.telnetec.strokes.Analyzer;
import de.telnetec.strokes.ScribbleMode;

import java.awt.Color;
import java.awt.Graphics2D;

import org.apache.log4j.Logger;

@Application
public class BestAnalyzerHinter implements HintPainter
{
	private static Logger LOG = Logger.getLogger("strokes.hinters.BestAnalysatorHinter");

	// the current scribble handler
	private ScribbleMode strokes;

	public BestAnalyzerHinter(ScribbleMode strokes)
	{
		this.strokes = strokes;
	}

	@Override
	public final void paintHighlight(Graphics2D g, ViewPort port)
	{
	}

	@Override
	public final void paint(Graphics2D g, ViewPort port)
	{
		// get the best analysator
		Analyzer best = null;
		if ((best = strokes.getBestAnalyzer()) != null)
		{
			LOG.debug("best analysator: " + best);

			// draw panel
			int x = (port.getWidth() - BOX_WIDTH) / 2;
			g.setColor(BACKGROUND_COLOR);
			g.fillRect(x, 0, BOX_WIDTH, BOX_HEIGHT);

			// render the label
			best.draw(g, x + BOX_BORDER, BOX_BORDER, TEXT_WIDTH, TEXT_HEIGHT);

			// draw box
			g.setColor(BORDER_COLOR);
			// drawRect covers width + 1 pixels, so this outline ends one pixel past the fill. With
			// the two offset outlines below, it gives a thicker border.
			g.drawRect(x, 0, BOX_WIDTH, BOX_HEIGHT);
			g.drawRect(x, 0, BOX_WIDTH - 1, BOX_HEIGHT - 1);
			g.drawRect(x + 1, 1, BOX_WIDTH - 1, BOX_HEIGHT - 1);

			// check a cached redraw request; the analysis changes the document (a whole-view
			// scribble resets it and rebuilds the menus on the event thread), so it runs on the
			// command queue once this paint has released the view
			if (pending)
			{
				final Analyzer chosen = best;
				final Dispatcher input = pendingInput;
				de.telnetec.Application.commandQueue.enqueue(new BaseJob()
				{
					@Override
					public void execute2()
					{
						chosen.analyze(input, port);
					}
				});
			}
		}

		// invalidate redraw
		if (pending)
			pending = false;
	}

	/*
	 * drawing constants
	 */
	private static final int TEXT_WIDTH = 45, TEXT_HEIGHT = 30, BOX_BORDER = 2,
			BOX_WIDTH = TEXT_WIDTH + BOX_BORDER * 2,
			BOX_HEIGHT = TEXT_HEIGHT + BOX_BORDER * 2;

	/*
	 * drawing options
	 */
	private static final Color BACKGROUND_COLOR = new Color(150, 150, 150),
			BORDER_COLOR = new Color(0, 0, 0);

	/*
	 * redraw management
	 */
	private boolean pending = false;

	private Dispatcher pendingInput;

	/**
	 * Keeps the dispatcher for the best analyzer's next paint. A second call before that paint
	 * replaces the first.
	 */
	public final void requestRedraw(Dispatcher manager)
	{
		pendingInput = manager;
		pending = true;
	}

}
