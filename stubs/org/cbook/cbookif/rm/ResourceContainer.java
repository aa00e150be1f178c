// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif.rm;

import java.io.InputStream;

public interface ResourceContainer extends Resource {
	Resource[] list() throws ResourceException;
	Resource create(String name, InputStream data, String contentType) throws ResourceException;
}
