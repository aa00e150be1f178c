package de.telnetec.toolkit;

import app.ui.BaseJob;

import de.telnetec.api.ComputeTask;

/**
 * Runs a compute task on the command queue and wakes the thread that waits for its result.
 */
final class TaskRunner extends BaseJob {

	private final ComputeTask task;
	private final WaitLock lock;

	TaskRunner(ComputeTask task, WaitLock lock) {
		this.task = task;
		this.lock = lock;
	}

	@Override
	public final void execute2() {
		try {
			task.compute();
		} finally {
			synchronized (lock) {
				lock.notifyAll();
			}
		}
	}
}
