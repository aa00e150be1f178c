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
		// showAllOption true: thresholds of -1 let every opacity pass and also show non-real
		// elements.
		BooleanFlag flag = observer.owner.showAllOption;
		if (flag.value) {
			observer.owner.scaleStep = -1;
			observer.owner.minScale = -1;
			observer.owner.viewSettings.setMixFactor(ViewPort.smoothing);
			observer.owner.markDirty();
			Application.commandQueue.enqueue(observer.owner);
		} else {
			// Elements at or below 0.01 opacity are skipped again, and non-real ones hidden.
			observer.owner.scaleStep = 0.01f;
			observer.owner.minScale = 0.1f;
			observer.owner.viewSettings.setMixFactor(ViewPort.baseValue);
			observer.owner.markDirty();
			observer.owner.validate();
			Application.commandQueue.enqueue(observer.owner);
		}
	}
}
