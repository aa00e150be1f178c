// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.objectGui;

public class PsMethodMenu {
	public static int getIndexOfMethod(String[] methods, String method) {
		if (methods == null || method == null) return -1;
		for (int i = 0; i < methods.length; i++) if (method.equals(methods[i])) return i;
		return -1;
	}
}
