/*
 * Reads and replaces a named user attribute on an element in one call. args[0] gives the element,
 * args[1] the name and args[2] the new value, and the call returns the attribute's previous value.
 */
package de.telnetec.geometry.formula;

import de.telnetec.geometry.PGElement;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "attribute", arity = 3)
public class AttributeFunction extends FormulaNode {
   public AttributeFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      Formula a = Placeholder.INSTANCE;
      if (!this.args[0].isMissing() && !this.args[1].isMissing()) {
         PGElement pe = (PGElement)this.args[0].execute();
         // A name whose type code is not 13 ends the call here, before anything is read or
         // written.
         if (this.args[1].execute().getType() != 13)
            return Placeholder.INSTANCE;
         String name = this.args[1].execute().stringValue();
         // The old value is read before the write below, so setting "blue" over a stored "red"
         // returns "red". With no stored value the result stays the placeholder.
         String old = pe.getUserAttribute(name);
         if (old != null) {
            a = new StringValue(compiler, old.toString());
         }

         MathValue b = this.args[2].execute();
         if (!b.isMissing()) {
            pe.setUserAttribute(name, b.toString());
         } else {
            pe.setUserAttribute(name, null);
         }

         return a;
      } else {
         return Placeholder.INSTANCE;
      }
   }
}
