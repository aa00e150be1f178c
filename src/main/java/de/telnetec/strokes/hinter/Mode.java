package de.telnetec.strokes.hinter;

import java.util.Observable;
import java.util.Observer;

/**
 * Hides the message of a TimedMessageHinter when the mode changes.
 */
final class Mode implements Observer
{
	private final TimedMessageHinter hinter;

	Mode(TimedMessageHinter hinter)
	{
		this.hinter = hinter;
	}

	@Override
	public final void update(Observable o, Object arg)
	{
		hinter.expiry = System.currentTimeMillis();
		hinter.visible = false;
	}
}
