package de.telnetec.comm;

import de.telnetec.api.Main;
import de.telnetec.math.Vec;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;

import org.apache.log4j.Logger;

/**
 * Reads line-based commands from one client connection and applies them to the application's
 * construction until the stream ends or a read fails.
 */
public final class CindySocketHandler extends Thread {
	private static final Logger log = Logger.getLogger(CindySocketHandler.class.getName());
	

	/**
	 * the CindyConnection to the client
	 */
	private CindyConnection connection;

	/**
	 * the application whose construction is updated
	 */
	private Main app;

	
	/// @param name	the name of the thread
	public CindySocketHandler(String name, CindyConnection connection, Main app) {
		super(name);
		
		this.connection = connection;
		this.app = app;
	}
	


	/// Commands read from the connection:
	/// move: followed by an element name and six coordinate lines
	/// cons, appe: followed by construction lines up to a line starting with "end"
	/// sync, fsync: the construction is written back between "construction" and "end construction"
	/// Hi: simple acknowledge
	/// mess: followed by a line with a message to display




	/**
	 * forward the commands of the CindyConnection "connection" to the Construction in "app"
	 */
	@Override
	public final void run() {
		
		// Starts empty so the loop body runs once before the first line is read at its bottom;
		// that first pass matches no command.
		String command = "";

		if (connection == null) return;

		// A null command means end of stream or a read error, and ends the thread.
		while (command != null) {
			if (command.startsWith("move")) {
				handleMove(connection.in);
			}
			else if (	command.startsWith("cons") || command.startsWith("appe")) {
				boolean append = command.startsWith("appe");
				StringBuilder sb = new StringBuilder();
				log.debug("receiving construction");

				String nextLine = readConstructionLine(connection.in);

				// Stops at a line starting with "end" or at end of stream; the lines are joined
				// without line breaks.
				while (nextLine != null && !nextLine.startsWith("end")) {
					sb.append(nextLine);
					nextLine = readConstructionLine(connection.in);
				}
				// "appe" loads through loadConstructionNow, "cons" through loadConstruction.
				if (append) {
					app.loadConstructionNow(new StringReader(sb.toString()));
				} else {
					app.loadConstruction(new StringReader(sb.toString()));
				}
			}
			else if (command.startsWith("sync")) {
				// The reply is framed by the two marker lines so the client can tell where the
				// construction ends.
				connection.out.println("construction");
				app.saveConstruction(connection.out);
				connection.out.println("end construction");
			}
			else if (command.startsWith("fsync")) {
				connection.out.println("construction");
				app.saveConstruction(connection.out);
				connection.out.println("end construction");
			}
			else if (command.startsWith("Hi")) {
				log.info("received Hi from server:");
				log.info(command);
			}
			else if (command.startsWith("mess")) {
				String message = readConstructionLine(connection.in);
				
				app.message(message);
			} else {
				log.warn("unknown command on socket:");
				log.warn(command);
			}



			try {
				command = connection.in.readLine();
			} catch (IOException e) {
				command = null;
				try {
					connection.in.close();
				} catch (IOException f) { log.debug("Cannot close Connection", f); }
				log.debug("Connection closed", e);
			}
		}
		try {
			connection.in.close();
		} catch (IOException f) { log.debug("Cannot close Connection", f); }
	}

	/**
	 * Expects seven lines: the element name, then six numbers forming the Vec. A parse failure
	 * leaves the remaining coordinate lines in the stream, where run() then reads them as
	 * commands.
	 */
	private void handleMove(BufferedReader reader) {
		double x, y, z, w, u, v;
		x = y = z = w = u = v = 0;
		String name;

		log.debug("move");
		
		
		try {
			name = readMoveLine(reader);
			x = Double.parseDouble(readMoveLine(reader));
			y = Double.parseDouble(readMoveLine(reader));
			z = Double.parseDouble(readMoveLine(reader));
			w = Double.parseDouble(readMoveLine(reader));
			u = Double.parseDouble(readMoveLine(reader));
			v = Double.parseDouble(readMoveLine(reader));
			
			app.moveElementTo(name, new Vec(x, y, z, w, u, v));
		}
		catch (IOException e) {	// socket exception
			log.error("malformed command on socket", e);
		}
		catch (NumberFormatException nfe) {	// parsing error
			log.error("cannot addScriptAndParse coordinates", nfe);
		}
	}
	
	private static String readMoveLine(BufferedReader reader) throws IOException {
		String line = reader.readLine();
		if (line == null) throw new EOFException("stream ended inside move command");
		return line;
	}

	/**
	 * @return the next line in the construction message,
	 * logged at debug level
	 */
	private static String readConstructionLine(BufferedReader reader) {
		// Returns null on end of stream or on a read error, which ends the caller's read loop.
		String construction = null;

		try {
			construction = reader.readLine();
			log.debug(construction);
		} catch (IOException e) {
			log.error("construction does not end", e);
		}

		return construction;
	}
}
