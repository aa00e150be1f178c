// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.object;

public interface PsUpdateIf {
	boolean update(Object event);
	PsUpdateIf getFather();
	void setParent(PsUpdateIf parent);
}
