package de.telnetec.strokes.hinter;

import de.telnetec.Application;
import de.telnetec.algorithms.AlgorithmUtil;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.HintPainter;
import de.telnetec.ports.ViewPort;
import de.telnetec.toolkit.ObservableMode;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;

/**
 * Shows a centered message at the top of the view. A FadeTask sets its visibility and fading
 * colors.
 */
public final class TimedMessageHinter implements HintPainter
{
	// the displayed text
	private String text;

	// expiry timing
	long expiry;

	// visibility
	boolean visible = false;

	Color background, foreground;

	/*
	 * drawing options
	 */
	private int textWidth, textHeight;

	// fading
	long lastUpdate;

	Dispatcher target;

	// queue
	private FadeTask fadeTask = new FadeTask(this);

	/**
	 * Create a new time windowed Overlay. This one
	 * asynchronously notifies the input redraw of update requests of
	 * expired messages
	 */
	private TimedMessageHinter(Dispatcher caller)
	{
		this.target = caller;

		// initial expiry
		expiry = System.currentTimeMillis();
	}

	public TimedMessageHinter(Dispatcher caller, ObservableMode mode)
	{
		this(caller);
		mode.addObserver(new Mode(this));
	}

	/**
	 * Update the text to display
	 * @param text actual text message
	 */
	public final void setText(String text)
	{
		// set the actual text
		this.text = text;

		// label size
		FontMetrics metrics = AlgorithmUtil.labelMetrics;
		// Paint uses this text and its measured size, so setText must run before the message first
		// becomes visible.
		textWidth = metrics.stringWidth(text);
		textHeight = metrics.getMaxAscent() + metrics.getDescent();
	}

	/**
	 * Make this overlay visible. This operation
	 * will refresh the visibility period.
	 */
	public final void show()
	{
		// reset the expiry
		expiry = System.currentTimeMillis() + EXPIRY_TIME;

		// start it unless running
		if (fadeTask.active)
		{
			Application.commandQueue.schedule(fadeTask, 0L);
			fadeTask.active = false;
		}
	}

	// nothing to highlight
	@Override
	public final void paintHighlight(Graphics2D g, ViewPort ev)
	{
	}

	@Override
	public final void paint(Graphics2D g, ViewPort ev)
	{
		// visible is set by the fade task. Before it first runs, nothing is drawn and both colors
		// are still unset.
		if (!visible)
			return;

		g.setColor(background);
		g.setFont(AlgorithmUtil.labelFont);
		// Centers a box as wide as the text plus 15 pixels of margin on each side.
		int x = (ev.getWidth() - MARGIN * 2 - textWidth) / 2;
		g.fillRoundRect(x, 0, textWidth + MARGIN * 2, textHeight + 2 * MARGIN, MARGIN,
				MARGIN);
		g.setColor(foreground);

		// draw label
		g.drawString(text, x + MARGIN, MARGIN + AlgorithmUtil.labelMetrics.getMaxAscent());
	}

	/*
	 * drawing contants, on-time time constant
	 */
	private static final long EXPIRY_TIME = 2000;

	private static final int MARGIN = 15;
}
