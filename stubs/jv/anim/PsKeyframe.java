// Stand-in for the JavaView 3D viewer library (jv.*), which no registry serves: only the members this project calls.
package jv.anim;

import jv.project.PgGeometry;

public class PsKeyframe {
	private final PgGeometry m_dynamic;
	public PsKeyframe(PgGeometry geom) { m_dynamic = geom; }
	public PgGeometry getDynamic() { return m_dynamic; }
}
