/*
 * Calls AudioPlayer.purgeFinished and returns the placeholder; no arguments are read.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "stopsound")
public class StopSoundFunction extends FormulaNode {
   public StopSoundFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      AudioPlayer.purgeFinished();
      return Placeholder.INSTANCE;
   }
}
