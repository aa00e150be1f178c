// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif.rm;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public interface Resource {
	String getName();
	boolean isContainer();
	URL getURL();
	InputStream getStream() throws IOException;
}
