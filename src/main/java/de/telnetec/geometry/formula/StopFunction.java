/*
 * Evaluates the argument and, for a value of type code 18 that is a HandleValue, calls flush on
 * it. Other types yield the placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Bool;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

/*
   Stops a handle; returns true if the argument is a handle.
*/


@CindyScriptFunction(names = "stop", arity = 1)
public class StopFunction extends FormulaNode {
   public StopFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      if (this.args[0].isMissing()) {
         return Placeholder.INSTANCE;
      } else {
         MathValue v = this.args[0].execute();
         Bool ok = new Bool(true);
         // The true result is returned for type code 18 even when the value is not a HandleValue
         // and nothing was flushed.
         if (v.getType() == 18) {
            if (v instanceof HandleValue) {
               HandleValue handle = (HandleValue) v;
               handle.flush();
            }

            return ok;
         } else {
            return Placeholder.INSTANCE;
         }
      }
   }
}
