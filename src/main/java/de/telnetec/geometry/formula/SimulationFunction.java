/*
 * Returns the document's animator object. It returns the placeholder instead when evaluation has
 * been aborted or no animator is set.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "simulation")
public class SimulationFunction extends FormulaNode {
   public SimulationFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      if (this.isAborted()) {
         return Placeholder.INSTANCE;
      } else {
         return this.compiler.getDocument().animator != null ? this.compiler.getDocument().animator : Placeholder.INSTANCE;
      }
   }
}
