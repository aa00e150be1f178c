/*
 * Script function that returns a list made of a fixed name string followed by each entry of
 * Version.VERSION_PARTS, in order, each wrapped as a Complex.
 */
package de.telnetec.geometry.formula;

import de.telnetec.Version;
import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "version")
public class VersionFunction extends FormulaNode {

	public VersionFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

	@Override
	public final MathValue execute() {
		ValueList version = new ValueList();
		version.add(new StringValue(compiler, "Cinderella"));
		for (int i = 0; i < Version.VERSION_PARTS.length; i++) {
			version.add(new Complex(Version.VERSION_PARTS[i]));
		}
		return version;
	}
}
