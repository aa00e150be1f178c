// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.project;

import jv.geom.PgPointSet;

public class PgJvxSrc extends PgPointSet {
	public PgJvxSrc() { }
	public PgJvxSrc(int dim) { super(dim); }
}
