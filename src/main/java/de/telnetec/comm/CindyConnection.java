package de.telnetec.comm;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * One line-based connection to another program instance or a script: the socket with its UTF-8
 * reader and auto-flushing writer.
 */
public final class CindyConnection {
	private static final Logger LOG = Logger.getLogger(CindyConnection.class);

	private final Socket socket;

	public final BufferedReader in;

	public final PrintWriter out;

	private volatile boolean connected;

	private CindyConnection(Socket socket, BufferedReader in, PrintWriter out) {
		this.socket = socket;
		this.in = in;
		this.out = out;
		this.connected = socket != null;
	}

	/**
	 * Returns null when the socket could not be accepted or opened.
	 */
	public static CindyConnection create(Socket socket, BufferedReader in, PrintWriter out) {
		if (socket == null || in == null || out == null)
			return null;
		return new CindyConnection(socket, in, out);
	}

	public final Socket getSocket() {
		return socket;
	}

	public final PrintWriter getWriter() {
		return out;
	}

	public final boolean isConnected() {
		return connected;
	}

	/** Marks the connection as ended; the caller has closed the streams and the socket. */
	public final void disconnect() {
		connected = false;
	}

	public final void close() {
		out.close();
		try {
			in.close();
			socket.close();
		} catch (IOException e) {
			LOG.debug("cannot close connection", e);
		}
		disconnect();
	}
}
