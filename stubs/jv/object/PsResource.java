// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.object;

public final class PsResource {
	/** No resource bundle ships with the stand-in: every key is unknown. */
	public static String getString(String key) { return null; }
}
