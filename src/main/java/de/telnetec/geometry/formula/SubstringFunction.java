/*
 * Cuts a substring out of a string value using script-given start and end positions. Both
 * positions are clamped, so out-of-range bounds give a shortened or empty string instead of an
 * exception.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.Complex;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "substring", arity = 3)
public class SubstringFunction extends FormulaNode {
   public SubstringFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      MathValue arg0 = this.args[0].execute();
      MathValue arg1 = this.evaluateArg(this.args[1]);
      MathValue arg2 = this.evaluateArg(this.args[2]);

      if (arg0.getType() == 13 && arg1.getType() == COMPLEX && arg2.getType() == COMPLEX) {
         StringValue s = (StringValue) arg0;
         int from = (int)((Complex)arg1).re;
         int to = (int)((Complex)arg2).re;
         // clamp endpoints to the string and keep from <= to
         int endIndex=Math.max(0, Math.min(to, s.value.length()));
         // Worked through for "hello": from 1 and to 3 give "el", and a to of 10 is cut to 5. From
         // 4 and to 2 give begin 2 and end 2, so the result is the empty string.
         int beginIndex=Math.max(0, Math.min(endIndex, from));
         
         StringValue res =newStringValue();
         res.value = s.value.substring(beginIndex, endIndex);
         return res;
      } else {
         this.reportTypeMismatch();
         return Placeholder.INSTANCE;
      }
   }
}
