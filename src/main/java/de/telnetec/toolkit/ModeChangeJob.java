/*
 * Runs a mode switch as queued work. It exits the old mode if there is one, enters the new one,
 * and, while events are being captured, fires a ModeChangeEvent carrying the owner's dispatcher
 * and the new mode.
 */
package de.telnetec.toolkit;

import de.telnetec.Application;
import de.telnetec.api.ComputeTask;
import de.telnetec.comm.CinderellaEvent;
import de.telnetec.comm.ModeChangeEvent;
import de.telnetec.modes.BaseMode;

final class ModeChangeJob extends ComputeTask {
	private final BaseMode newMode;
	private BaseMode oldMode;
	private ObservableMode owner;

	public ModeChangeJob(ObservableMode observableMode, BaseMode newMode, BaseMode oldMode) {
		this.owner = observableMode;
		this.newMode = newMode;
		this.oldMode = oldMode;
	}
	@Override
	public final void compute() {
		if (oldMode != null) {
			oldMode.exit();
		}
		newMode.enter();
		if (CinderellaEvent.isCapturing()) {
			Application.fireEvent(new ModeChangeEvent(owner.port, newMode));
		}
	}
	@Override
	public final void release() {}
}
