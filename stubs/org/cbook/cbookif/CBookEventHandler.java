// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Hands events fired by a widget to the listeners registered for their command (null: every command). */
public class CBookEventHandler {
	private final Object source;
	private final List<Object[]> listeners = new ArrayList<>();

	public CBookEventHandler(Object source) { this.source = source; }

	public synchronized void addCBookEventListener(CBookEventListener listener, String command) {
		listeners.add(new Object[] {listener, command});
	}
	public synchronized void removeCBookEventListener(CBookEventListener listener, String command) {
		listeners.removeIf(l -> l[0] == listener && (command == null ? l[1] == null : command.equals(l[1])));
	}
	public void fire(String command) { fire(new CBookEvent(source, command, null, null)); }
	public void fire(String command, String message) { fire(new CBookEvent(source, command, message, null)); }
	public void fire(String command, Map<String, ?> parameters) { fire(new CBookEvent(source, command, null, parameters)); }
	private void fire(CBookEvent event) {
		List<Object[]> copy;
		synchronized (this) { copy = new ArrayList<>(listeners); }
		for (Object[] l : copy) {
			if (l[1] == null || l[1].equals(event.getCommand())) ((CBookEventListener) l[0]).acceptCBookEvent(event);
		}
	}
}
