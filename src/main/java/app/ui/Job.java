package app.ui;

/**
 * A unit of work run in order by the {@link JobScheduler}'s worker thread.
 * After it ran, a job with a delay of 0 or more is run again after that many
 * milliseconds; otherwise it is released.
 */
public abstract class Job {

	/** The work itself; runs on the worker thread. */
	public abstract void execute2();

	/** Called once the job is done; pooled jobs return themselves to their pool here. */
	public void release() {
	}

	/** Whether this job belongs to the given document or view (used to drop pending jobs). */
	public boolean isFor(Object document) {
		return false;
	}

	/** Milliseconds until the job runs again, or -1 when it is finished. */
	public long getDelay() {
		return -1;
	}

	/** Called when the job is put into the queue. */
	public void onAdded() {
	}
}
