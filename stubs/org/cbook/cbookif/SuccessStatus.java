// Stand-in for the digital-textbook host API (org.cbook.cbookif), which no registry serves: only the members this project uses.
package org.cbook.cbookif;

public enum SuccessStatus {
	UNKNOWN, PASSED, FAILED
}
