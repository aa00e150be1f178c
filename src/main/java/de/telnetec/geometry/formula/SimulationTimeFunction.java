/*
 * Returns the document's simulationTime divided by 360 as the real part of a new complex value, so
 * a stored 720 yields 2.0.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;

@CindyScriptFunction(names = "simulationtime")
public class SimulationTimeFunction extends FormulaNode {
   public SimulationTimeFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      Complex a = new Complex();
      a.re = this.compiler.getDocument().simulationTime / 360.0;
      return a;
   }
}
