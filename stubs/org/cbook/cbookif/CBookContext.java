// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif;

/** What the host hands a widget: named properties such as "resourceManager", "logOption", "logID". */
public interface CBookContext {
	Object getProperty(String key);
}
