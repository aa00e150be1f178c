package app.ui;

import de.telnetec.controls.Preferences;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/**
 * The command queue: one worker thread named "JobExecutor" runs the posted jobs one after the
 * other, in the order they were posted. A job whose {@link Job#getDelay()} is 0 or more after it
 * ran is run again after that many milliseconds. Documents and views can be posted too: that asks
 * for a repaint of their views, and a view that already waits for its repaint is not queued twice.
 */
public final class JobScheduler implements Runnable {

	public static final String THREAD_NAME = "JobExecutor";

	private static final Logger log = Logger.getLogger(JobScheduler.class);

	private final LinkedList<Job> queue = new LinkedList<Job>();
	/** Jobs waiting for their time, each with its due time in milliseconds. */
	private final ArrayList<Job> timed = new ArrayList<Job>();
	private final ArrayList<Long> dueTimes = new ArrayList<Long>();

	private Thread worker;
	private Job current;
	/** The running job that {@link #cancelAll()} dropped; it is not run again. */
	private Job cancelled;
	private boolean running;

	/** Starts the worker thread unless it runs already. */
	public synchronized void startIfNeeded() {
		if (worker != null && worker.isAlive()) {
			return;
		}
		running = true;
		worker = new Thread(this, THREAD_NAME);
		// Without a window (converters, server plug-in) the queue does not keep the program alive.
		worker.setDaemon(Preferences.headless);
		worker.start();
	}

	/** Ends the worker thread after the job it runs; pending jobs are dropped. */
	public synchronized void stop() {
		running = false;
		queue.clear();
		timed.clear();
		dueTimes.clear();
		notifyAll();
	}

	/** Puts a job at the end of the queue. */
	public synchronized void enqueue(Job job) {
		if (job == null) {
			return;
		}
		queue.addLast(job);
		notifyAll();
	}

	/** Asks for a repaint of every view of the document. */
	public void enqueue(Dispatcher document) {
		if (document == null || document.ports == null) {
			return;
		}
		for (int i = 0; i < document.ports.count(); i++) {
			enqueue(document.ports.getWindow(i));
		}
	}

	/** Asks for a repaint of the view, unless one waits already. */
	public synchronized void enqueue(ViewPort view) {
		if (view == null) {
			return;
		}
		for (Job job : queue) {
			if (job instanceof RepaintJob && job.isFor(view)) {
				return;
			}
		}
		enqueue(RepaintJob.obtain(view));
	}

	/** Runs the job after the given number of milliseconds. */
	public synchronized void schedule(Job job, long delay) {
		timed.add(job);
		dueTimes.add(System.currentTimeMillis() + delay);
		notifyAll();
	}

	/** Drops the pending jobs that belong to the document or view. */
	public synchronized void remove(Object document) {
		for (Iterator<Job> it = queue.iterator(); it.hasNext();) {
			Job job = it.next();
			if (job.isFor(document)) {
				it.remove();
				job.release();
			}
		}
		for (int i = timed.size() - 1; i >= 0; i--) {
			Job job = timed.get(i);
			if (job.isFor(document)) {
				timed.remove(i);
				dueTimes.remove(i);
				job.release();
			}
		}
	}

	/** Drops all pending jobs and tells the running one to stop. */
	public synchronized void cancelAll() {
		if (current != null) {
			current.onAdded();
			cancelled = current;
		}
		ArrayList<Job> dropped = new ArrayList<Job>(queue);
		dropped.addAll(timed);
		queue.clear();
		timed.clear();
		dueTimes.clear();
		for (Job job : dropped) {
			job.onAdded();
			job.release();
		}
	}

	/**
	 * Returns once every job queued so far has run. On the worker thread itself the queued jobs
	 * run right here.
	 */
	public void flush() {
		if (Thread.currentThread() == worker) {
			Job job;
			while ((job = next(false)) != null) {
				runJob(job);
			}
			return;
		}
		synchronized (this) {
			while (running && worker != null && worker.isAlive()
					&& (!queue.isEmpty() || current != null)) {
				try {
					wait(50);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
	}

	/** Repaints the document's views now, so it shows its state while its script sleeps. */
	public void suspend(Dispatcher document) {
		enqueue(document);
		flush();
	}

	/** The number of jobs waiting in the queue. */
	public synchronized int getJobCount() {
		return queue.size();
	}

	/** Moves the due timed jobs into the queue and takes the first job; may wait for one. */
	private synchronized Job next(boolean block) {
		while (running) {
			long now = System.currentTimeMillis();
			long wakeUp = Long.MAX_VALUE;
			for (int i = 0; i < timed.size(); i++) {
				long due = dueTimes.get(i);
				if (due <= now) {
					queue.addLast(timed.remove(i));
					dueTimes.remove(i);
					i--;
				} else if (due < wakeUp) {
					wakeUp = due;
				}
			}
			if (!queue.isEmpty()) {
				current = queue.removeFirst();
				return current;
			}
			current = null;
			notifyAll();
			if (!block) {
				return null;
			}
			try {
				if (wakeUp == Long.MAX_VALUE) {
					wait();
				} else {
					wait(Math.max(1, wakeUp - now));
				}
			} catch (InterruptedException e) {
				return null;
			}
		}
		return null;
	}

	private void runJob(Job job) {
		long delay = -1;
		try {
			job.execute2();
			delay = job.getDelay();
		} catch (Throwable t) {
			log.error("job " + job + " failed", t);
		}
		synchronized (this) {
			if (job == cancelled) {
				cancelled = null;
				delay = -1;
			}
		}
		if (delay >= 0) {
			schedule(job, delay);
		} else {
			job.release();
		}
	}

	@Override
	public void run() {
		Job job;
		while ((job = next(true)) != null) {
			runJob(job);
		}
		synchronized (this) {
			current = null;
			notifyAll();
		}
	}
}
