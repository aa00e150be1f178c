// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.object;

/**
 * Prints warnings and errors to stderr and notices to stdout, each gated by its flag; append
 * buffers text until flushMessages.
 */
public final class PsDebug {
	private static boolean s_notify = true, s_warning = true, s_error = true;
	private static final StringBuffer s_buffer = new StringBuffer();

	public static void warning(String msg) { if (s_warning) System.err.println("Warning: " + msg); }
	public static void error(String msg) { if (s_error) System.err.println("Error: " + msg); }
	public static void message(String msg, boolean show) { if (s_notify) System.out.println(msg); }
	public static void message(String msg) { message(msg, false); }
	public static void append(String msg) { synchronized (s_buffer) { s_buffer.append(msg); } }
	public static boolean isNotify() { return s_notify; }
	public static boolean isWarning() { return s_warning; }
	public static boolean isError() { return s_error; }
	public static void setNotify(boolean b) { s_notify = b; }
	public static void setWarning(boolean b) { s_warning = b; }
	public static void setError(boolean b) { s_error = b; }
	public static int getFlushInterval() { return 1000; }
	public static void flushMessages() {
		synchronized (s_buffer) { if (s_buffer.length() > 0) { System.out.print(s_buffer); s_buffer.setLength(0); } }
	}
}
