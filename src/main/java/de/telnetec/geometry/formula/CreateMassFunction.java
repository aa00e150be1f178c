/*
 * Registers the inherited CreateMass behaviour as the two-argument script function createmass.
 */
package de.telnetec.geometry.formula;

@CindyScriptFunction(
	names = "createmass", 
	arity = 2
)
public class CreateMassFunction extends CreateMass {
	
	public CreateMassFunction(CindyScriptCompiler compiler) {
		super(compiler);
	}

}
