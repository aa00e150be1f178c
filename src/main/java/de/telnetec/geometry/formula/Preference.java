/*
 * Stores the second argument's label as a preference under the key from the first argument, which
 * must evaluate to type code 13, and returns the second argument's value. Setting the key
 * 'license.userkey.p' can also clear the document's evaluation mode.
 */
package de.telnetec.geometry.formula;

import de.telnetec.controls.Preferences;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;
import de.telnetec.toolkit.LicenseManager;

@CindyScriptFunction(names="preference",arity=2)
public class Preference extends FormulaNode {

	public Preference(CindyScriptCompiler p) {
		super(p);
	}
	
	@Override
 	public final MathValue execute() {
 		MathValue v = args[0].execute();
 		if(v.getType() == 13) {
 			String key = v.getLabel();

 			v = args[1].execute();				
 			
 			if(v.isMissing()) {
 				return Placeholder.INSTANCE;
 			}
 			
 			Preferences.setString(key,v.getLabel());
 			// evaluationMode is cleared only when the license name is not 'Evaluation License' and
 			// checkLicense succeeds.
 			if(key.equals("license.userkey.p")) {
 				if(!LicenseManager.getLicenseName().equals("Evaluation License")) {
 					if(LicenseManager.checkLicense()) {
 						compiler.getDocument().evaluationMode = false;
 					}
 				}
 			}
				
 		} else {
			return Placeholder.INSTANCE;
 		}
 		return v;
	}
	

}
