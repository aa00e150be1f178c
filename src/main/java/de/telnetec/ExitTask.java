package de.telnetec;

/**
 * Runs the shutdown of the application on the event thread.
 */
final class ExitTask implements Runnable {

	private final Application application;

	ExitTask(Application application) {
		this.application = application;
	}

	@Override
	public final void run() {
		application.exitApplication();
	}
}
