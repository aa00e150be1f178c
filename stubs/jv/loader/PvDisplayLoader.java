// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.loader;

import jv.object.PsDebug;

public class PvDisplayLoader {
	/** Reading display files is not part of the stand-in: reports and returns null. */
	public static PvDisplayOption[] read(String fileName) {
		PsDebug.warning("display configuration files are not supported, file = " + fileName);
		return null;
	}
}
