/*
 * Repeating job that fades a TimedMessageHinter. Each run stamps the time, makes the owner
 * visible, sets colors whose opacity shrinks with the time left until expiry, and enqueues the
 * owner's target for a repaint.
 */
package de.telnetec.strokes.hinter;

import app.ui.Job;

import de.telnetec.Application;
import de.telnetec.toolkit.Colors;

final class FadeTask extends Job
{
	boolean active = true;

	private TimedMessageHinter owner;

	FadeTask(TimedMessageHinter owner)
	{
		this.owner = owner;
	}

	@Override
	public final void execute2()
	{
		// remember the update time
		owner.lastUpdate = System.currentTimeMillis();

		// make visible
		owner.visible = true;

		// calculate new opacity levels
		double opacity = Math.max((owner.expiry - owner.lastUpdate)
				/ 2000.0, 0.0);
		// Opacity is the time left divided by 2000 ms, floored at 0, so 1000 ms left gives 0.5.
		owner.background = Colors.rgbaColor(20, 20, 20, opacity);
		owner.foreground = Colors.rgbaColor(250, 250, 250, opacity);

		// request a repaint
		Application.commandQueue.enqueue(owner.target);
	}

	@Override
	public final long getDelay()
	{
		if (owner.lastUpdate < owner.expiry)
			return REPAINT_STEP;
		else
			return -1;
	}

	@Override
	public final void release()
	{
		// Setting active lets the owner's show schedule this task again.
		active = true;
	}

	/*
	 * timing constants
	 */
	private static final long REPAINT_STEP = 50;

}
