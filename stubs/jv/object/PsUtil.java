// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.object;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

public final class PsUtil {
	public static boolean hasBits(int value, int bits) { return (value & bits) == bits; }
	public static String getFileName(String path) { return path == null ? null : new File(path).getName(); }
	public static Object newInstance(String className) {
		try { return Class.forName(className).getDeclaredConstructor().newInstance(); }
		catch (Exception e) { return null; }
	}
	public static BufferedReader open(String name) {
		try {
			InputStream in = name.indexOf("://") > 0 ? new URL(name).openStream() : new FileInputStream(name);
			return new BufferedReader(new InputStreamReader(in));
		} catch (IOException e) { return null; }
	}
}
