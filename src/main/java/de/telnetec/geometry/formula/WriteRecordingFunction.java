/*
 * Saves a recording through AudioPlayer.saveWav using the argument's string value. It returns the
 * reported path as a string value, or the placeholder when saveWav returns null.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "writerecording", arity = 1)
public class WriteRecordingFunction extends FormulaNode {
   public WriteRecordingFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      MathValue a = this.evaluateArg(this.args[0]);
      String path = AudioPlayer.saveWav(a.stringValue());

      if (path != null) {
         return new StringValue(compiler, path);
      } else {
         return Placeholder.INSTANCE;
      }
   }
}
