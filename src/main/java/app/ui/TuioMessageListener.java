package app.ui;

import com.illposed.osc.OSCListener;
import com.illposed.osc.OSCMessage;
import com.mlawrie.yajtl.TUIOCursor;

import java.util.Date;
import java.util.Enumeration;

/**
 * Keeps manager.cursors in step with "set" and "alive" messages. Every read or change of the list
 * happens under its lock.
 */
final class TuioMessageListener implements OSCListener {

	private TuioCursorManager manager;

	TuioMessageListener(final TuioCursorManager cursorManager) {
		this.manager = cursorManager;
	}

	@Override
	public final void acceptMessage(final Date time, final OSCMessage message) {
		final Object[] args = message.getArguments().toArray();
		// The first argument must be the command string; a message with no arguments throws here.
		final String command = (String) args[0];
		final String tuioIsRunningAddress = message.getAddress();

		// receiving message: /tuio/2Dcur
		// command: set
		// id: s_id x_pos y_pos x_vel y_vel m_acc
		if (tuioIsRunningAddress.equals("/tuio/2Dcur")) {
			if (command.equals("set")) {
				synchronized (manager.cursors) {
					final long id = ((Integer) args[1]).longValue();
					// Coordinates arrive normalized and are scaled to the screen, e.g. 0.5 * 1024
					// gives 512.
					final float x = ((Float) args[2]) * manager.screenWidth;
					final float y = ((Float) args[3]) * manager.screenHeight;
					boolean found = false;

					Enumeration e = manager.cursors.elements();
					while (e.hasMoreElements()) {
						final TUIOCursor c = (TUIOCursor) e.nextElement();
						if (c.id() == id) {
							found = true;
							// only notify the event listener if there actually
							// was a motion!
							if (c.x() != x || c.y() != y) {
								c.signalMoved(x, y);
								if (manager.eventListener != null) {
									manager.eventListener.moveCursorEvent(c);
								}
							} else {
								// The position is still stored when it has not changed, but no
								// move event is sent.
								c.signalMoved(x, y);
							}
							break;
						}
					}
					// An unknown id becomes a new cursor and fires newCursorEvent.
					if (found == false) {
						final TUIOCursor c = new TUIOCursor(x, y, id);
						manager.cursors.add(c);
						if (manager.eventListener != null) {
							manager.eventListener.newCursorEvent(c);
						}
					}
				}
			}

			// receiving message: /tuio/2Dcur
			// command: alive
			// id: s_id[s_id]
			else if (command.equals("alive")) {
				// "alive" lists every live id. Any cursor not listed is removed and reported, so
				// an "alive" with no ids removes all cursors.
				synchronized (manager.cursors) {
					// mark all elements as dirty for the case that they are not
					// alive anymore
					Enumeration e = manager.cursors.elements();
					while (e.hasMoreElements()) {
						final TUIOCursor c = (TUIOCursor) e.nextElement();
						c.alive(false);
					}

					// check for elements that are alive
					for (int i = 1; i < args.length; i++) {
						// Ids arrive as Integer and are widened to match TUIOCursor.id().
						final long id = ((Integer) args[i]).longValue();

						e = manager.cursors.elements();
						while (e.hasMoreElements()) {
							final TUIOCursor c = (TUIOCursor) e.nextElement();
							if (c.id() == id) {
								c.alive(true);
							}
						}
					}

					// remove the "dead" elements
					for (int i = 0; i < manager.cursors.size(); i++) {
						final TUIOCursor c = manager.cursors.get(i);
						if (!c.alive()) {
							if (manager.eventListener != null) {
								manager.eventListener.removeCursorEvent(c);
							}

							manager.cursors.remove(i--);
						}
					}
				}
			}

			// receiving message: /tuio/2Dcur
			// command: fseq
			// id: f_id
			else if (command.equals("fseq")) {
				// frame sequence messages are ignored
			}
		}
	}
}
