// Stands in for the installer's splash screen API (com.install4j.api.launcher.SplashScreen), which
// no package registry serves. Without an installer-made launcher there is no splash screen: the
// messages go to the standard output.
package com.install4j.api.launcher;

public final class SplashScreen {

	private SplashScreen() {
	}

	/** Shows a status message on the splash screen. */
	public static void writeMessage(String message) throws ConnectionException {
		System.out.println(message);
	}

	/** Thrown when the splash screen cannot be reached. */
	public static class ConnectionException extends Exception {
		public ConnectionException(String message) {
			super(message);
		}
	}
}
