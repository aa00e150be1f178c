// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif.rm;

import java.io.IOException;

public class ResourceException extends IOException {
	public ResourceException(String message) { super(message); }
	public ResourceException(String message, Throwable cause) { super(message, cause); }
}
