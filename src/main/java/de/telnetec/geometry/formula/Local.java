/*
 * Script function local calls pushDefault on each argument whose type is VAR; other arguments are
 * neither evaluated nor used. It returns the placeholder, and toFormulaString always gives the
 * fixed text ".....".
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="local")
public class Local extends FormulaNode {
	  public Local(CindyScriptCompiler compiler) {
	      super(compiler);
	  }
		@Override
		public final String toFormulaString() {
			return ".....";
		}
		@Override
		public final MathValue execute() {
			for (Formula arg : args) {
				if (arg.getType() == VAR) {
					VariableRef vref = (VariableRef) arg;
					vref.pushDefault();
				}
			}
			return Placeholder.INSTANCE;
		}
	}
