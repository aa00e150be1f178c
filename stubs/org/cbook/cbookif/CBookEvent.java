// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif;

import java.util.EventObject;
import java.util.Map;

public class CBookEvent extends EventObject {
	private final String command;
	private final String message;
	private final Map<String, ?> parameters;

	public CBookEvent(Object source, String command, String message, Map<String, ?> parameters) {
		super(source);
		this.command = command;
		this.message = message;
		this.parameters = parameters;
	}
	public String getCommand() { return command; }
	public String getMessage() { return message; }
	public Map<String, ?> getParameters() { return parameters; }
}
