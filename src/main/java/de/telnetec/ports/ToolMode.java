/*
 * Base class of the pooled mouse jobs. init stores the mode, the event, the point and the target
 * view port. Subclasses read these in execute2 and clear them in release.
 */
package de.telnetec.ports;

import app.ui.Job;
import de.telnetec.math.Vec;
import de.telnetec.modes.BaseMode;

import java.awt.event.MouseEvent;

public abstract class ToolMode extends Job {
	protected BaseMode mode;
	protected MouseEvent event;
	/**
	 * Final and reused across pool cycles; init writes the new coordinates into it with assign.
	 */
	protected final Vec point = new Vec(0.0D, 0.0D, 0.0D);
	protected ViewPort target;

	protected ToolMode() {}

	public final void init(BaseMode mode, MouseEvent event, Vec vec, ViewPort target) {
		this.mode = mode;
		this.event = event;
		this.point.assign(vec);
		this.target = target;
	}

	@Override
	public final boolean isFor(Object object) {
		// A job with no target matches any object; otherwise it matches only its view port or that
		// port's document.
		return this.target == null || object == this.target || object == this.target.document;
	}
}
