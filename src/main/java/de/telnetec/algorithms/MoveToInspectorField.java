/*
 * Builds the script moveto(name,s) from the name of the target algorithm's first element; e.g.
 * name A and s [1,2] give moveto(A,[1,2]).
 */
package de.telnetec.algorithms;

import de.telnetec.inspector.CindyScriptAttribute;
import de.telnetec.inspector.Inspectable2;

final class MoveToInspectorField extends CindyScriptAttribute {
	MoveToInspectorField(int section, int id, int type, int algo) {
		super(section, id, type, algo);
	}

	@Override
	protected final String buildScript(String s, Inspectable2 target) {
		return new StringBuilder("moveto(").append(
				((Algorithm)target).points[0].name).append(",").append(s)
				.append(")").toString();
	}
}
