/*
 * Receives TUIO cursor messages over OSC: the constructor opens port 3333 and registers a
 * TuioMessageListener for /tuio/2Dcur, which keeps the cursors vector current and scales positions
 * by the screen size. Cursor events reach eventListener only once initListener has set it.
 */
package app.ui;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCPortIn;
import com.mlawrie.yajtl.TUIOCursor;
import com.mlawrie.yajtl.TUIOEvent;

import java.net.SocketException;
import java.util.Vector;

final public class TuioCursorManager {
	private OSCPortIn oscPort;

	private OSCListener oscListener;

	Vector<TUIOCursor> cursors;
	int screenWidth, screenHeight;

	private int port;

	TUIOEvent eventListener = null;


	public final void initListener() {
		eventListener = new TuioCursorListener();
	}

	public TuioCursorManager(final int screenWidth, final int screenHeight) throws SocketException {
		cursors = new Vector<TUIOCursor>();

		port = 3333;

		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;

		// start up listener
		if (oscPort != null) {
			oscPort.stopListening();
			oscPort.close();
		}

		oscPort = new OSCPortIn(port);

		oscListener = new TuioMessageListener(this);

		oscPort.addListener("/tuio/2Dcur", oscListener);

		oscPort.startListening();

	}

	public final void disconnect() {
		oscPort.stopListening();

		try {
			// A short pause between stopping the listener and closing the port.
			Thread.sleep(10);
		} catch (final InterruptedException ex) {
			ex.printStackTrace();
		}

		oscPort.close();
		oscPort = null;
	}

}
