/*
 * Runs a line-based text server on its own thread. The constructor binds the first free port from
 * 3770 upward, and run accepts connections one at a time. Each connection is greeted in UTF-8,
 * registered and handed to a new CindySocketHandler. broadcast writes a line to every registered
 * client, and broadcastElements sends append, one serialised algorithm per element, then end.
 */
package de.telnetec.comm;

import app.ui.ParserHelper;

import de.telnetec.Version;
import de.telnetec.api.Main;
import de.telnetec.geometry.PGElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Vector;

import org.apache.log4j.Logger;

public final class CindySocket extends Thread {
	private static Logger LOG = Logger.getLogger("de.telnetec.comm.CindySocket");

	private ServerSocket serverSocket;

	private Vector<CindyConnection> clients = new Vector<CindyConnection>();

	private Main api;

	public final ServerSocket getServerSocket() {
		return serverSocket;
	}

	public CindySocket(String pluginID) {
		super("CindyComm");
		api = Main.getApi(pluginID);
		// Each failed bind moves on to the next port, e.g. 3770 busy gives 3771, and the loop
		// stops only once a bind succeeds.
		int i = 0;
		while (serverSocket == null)
			try {
				this.serverSocket = new ServerSocket(3770 + i);
			} catch (IOException ioe) {
				++i;
			}
		LOG.info("listening on port "
				+ (3770 + i));
	}

	public final void addClient(CindyConnection s) {
		clients.addElement(s);
	}

	@Override
	public final void run() {
		CindyConnection client;
		// Accepting continues until acceptClient returns null; the server socket is then closed.
		while ((client = acceptClient()) != null) {
			CindySocketHandler cindySocketHandler = new CindySocketHandler(
					"CindySocket", client, api);
			addClient(client);
			cindySocketHandler.start();
		}
		LOG.info("stop listening");
		try {
			serverSocket.close();
		} catch (IOException ioe) {
			LOG.info("problem closing socket", ioe);
		}
	}

	public final void broadcast(String output) {

		for (int i = 0; i < clients.size(); i++) {
			CindyConnection client = clients.elementAt(i);
			client.out.println(output);
		}
	}

	public final void closeClients() {
		// Removing an element shifts later clients down, so i is stepped back to visit the element
		// now at that index, and the list ends empty.
		for (int i = 0; i < clients.size(); i++) {
			CindyConnection s = clients.elementAt(i);
			s.close();
			clients.removeElement(s);
			i--;
		}
	}

	/**
	 * On an IOException or SecurityException the failure is only logged, and the socket, reader
	 * and writer set so far (possibly null) still go to CindyConnection.create.
	 */
	private CindyConnection acceptClient() {
		Socket socket = null;

		PrintWriter writer = null;
		BufferedReader reader = null;
		try {
			socket = serverSocket.accept();

			OutputStream os = socket.getOutputStream();
			OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");
			writer = new PrintWriter(osw, true); // auto-flush
			writer.println("Hi. This is Cindy " + Version.VERSION);

			InputStream is = socket.getInputStream();
			InputStreamReader isr = new InputStreamReader(is, "UTF-8");
			reader = new BufferedReader(isr);
		} catch (IOException e) {
			LOG.debug("cannot open socket", e);
		} catch (SecurityException se) {
			LOG.debug("no permissions for socket", se);
		}

		return CindyConnection.create(socket, reader, writer);
	}

	public final void broadcastElements(ArrayList<PGElement> elements) {
		broadcast("append");
		for (PGElement pge : elements) {
			// Each element's algorithm is written into its own buffer and sent with a single
			// broadcast call.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw, true);
			ParserHelper ph = new ParserHelper(pw);
			pge.algorithm.write(pw, false, ph, null);
			pw.close();
			StringBuffer buf = sw.getBuffer();
			broadcast(buf.toString()	);
		}
		broadcast("end");
	}

}
