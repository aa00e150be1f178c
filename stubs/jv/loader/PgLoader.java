// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.loader;

import java.io.BufferedReader;

import jv.anim.PsKeyframe;
import jv.object.PsDebug;
import jv.project.PgGeometry;

public class PgLoader {
	private static boolean s_animation;
	private static PvDisplayOption s_displayOption;

	public static void setAnimation(boolean flag) { s_animation = flag; }
	/** Geometry file formats are not part of the stand-in: reports and returns null. */
	public static PgGeometry[] load(Object viewer, BufferedReader reader, String format) {
		PsDebug.warning("reading geometry format " + format + " is not supported");
		return null;
	}
	public static PsKeyframe[] readAnimation(Object viewer, int firstKey, int lastKey, String name) {
		PsDebug.warning("reading animations is not supported, file = " + name);
		return null;
	}
	public static PvDisplayOption getDisplayOption() { return s_displayOption; }
}
