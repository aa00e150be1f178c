// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.project;

import jv.object.PsObject;

public class PjProject extends PsObject {
	public PjProject() { }
	public PjProject(String name) { super(name); }
}
