/*
 * Applies the owner's showAllOption: when set, both opacity thresholds become -1 and the show-all
 * mix factor is used; otherwise they become 0.01 and 0.1, the default mix factor is used and the
 * view is validated. Both branches mark the view dirty before queuing it.
 */
package de.telnetec.ports;

import de.telnetec.Application;
import de.telnetec.toolkit.BooleanFlag;
import app.ui.BaseJob;

final class ToggleModeTask extends BaseJob {
	private RepaintObserver2 observer;
	ToggleModeTask(RepaintObserver2 o) {
		observer = o;
	}

	@Override
	public final void execute2() {
		BooleanFlag flag = observer.owner.showAllOption;
		if (flag.value) {
			// A negative hitOpacityThreshold lets non-real elements pass isGhostVisible in
			// ElementPort.
			observer.owner.opacityThreshold = -1;
			observer.owner.hitOpacityThreshold = -1;
			observer.owner.viewSettings.setMixFactor(ViewPort.showAllMixFactor);
			observer.owner.markDirty();
			Application.commandQueue.enqueue(observer.owner);
		} else {
			// With hitOpacityThreshold at 0.1, non-real elements fail isGhostVisible.
			observer.owner.opacityThreshold = 0.01f;
			observer.owner.hitOpacityThreshold = 0.1f;
			observer.owner.viewSettings.setMixFactor(ViewPort.defaultMixFactor);
			observer.owner.markDirty();
			observer.owner.validate();
			Application.commandQueue.enqueue(observer.owner);
		}
	}
}
