// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.number;

import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.List;

public final class PuString {
	public static String[] splitString(String s, char sep) {
		List<String> parts = new ArrayList<>();
		int start = 0;
		for (int i = 0; i <= s.length(); i++) {
			if (i == s.length() || s.charAt(i) == sep) { if (i > start) parts.add(s.substring(start, i)); start = i + 1; }
		}
		return parts.toArray(new String[0]);
	}
	/** Splits the text into lines no wider than width pixels, breaking at blanks. */
	public static String[] splitString(String s, int width, FontMetrics fm) {
		List<String> lines = new ArrayList<>();
		for (String para : s.split("\n", -1)) {
			StringBuilder line = new StringBuilder();
			for (String word : para.split(" ")) {
				String next = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && fm.stringWidth(next) > width) { lines.add(line.toString()); line = new StringBuilder(word); }
				else { line = new StringBuilder(next); }
			}
			lines.add(line.toString());
		}
		return lines.toArray(new String[0]);
	}
}
