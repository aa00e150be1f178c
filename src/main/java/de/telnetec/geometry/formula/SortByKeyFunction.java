/*
 * Implements the two-argument sort. Each list element is bound to the compiler's shared running
 * variable and args[1] is evaluated to give its key. The elements are then ordered through a
 * comparator built from the keyToValue table. The variable gets a fresh default frame for the loop
 * and is popped after sorting.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

/**
 * Returns a sorted version of the input list.
 * args[0] the list
 * args[1] an expression over the running variable, evaluated for each
 *       element of the list to give its sort key.
 */


@CindyScriptFunction(names = "sort", arity = 2)
public class SortByKeyFunction extends FormulaNode {
   /**
    * Maps each element to its key. The table is cleared at the start of each call and reused
    * across calls. Elements equal as Hashtable keys share one entry, with the later key replacing
    * the earlier.
    */
   private Hashtable<MathValue,MathValue> keyToValue=new
   Hashtable<MathValue,MathValue>();
   
   public SortByKeyFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      if (this.args[0].isMissing() || this.args[1].isMissing()) {
         return Placeholder.INSTANCE;
      } else {
         MathValue l = this.args[0].execute().asList();
         if (l.getType() == LIST) {
            ValueList result=new ValueList();
            ValueList v=(ValueList) l;
            
            compiler.symbolTable.variable.pushDefault();
            keyToValue.clear();
            for(MathValue dummy:v){
               // Binding before evaluation is what lets the key expression see the current
               // element.
               compiler.symbolTable.variable.assign(dummy);
               MathValue keyTemp=this.args[1].execute();
               MathValue key=keyTemp.copy();
               // Missing elements are dropped from the result, but only after their key expression
               // has already run.
               if (dummy.isMissing()) {
                  continue;
               }
               
               keyToValue.put(dummy, key);
               result.add(dummy);
            }
            Collections.sort(result, ValueComparisons.fromHashtable(keyToValue));
            compiler.symbolTable.variable.popValue();
            return result; 
         } else {
            this.reportTypeMismatch();
            return Placeholder.INSTANCE;
         }
      }
   }

   @Override
   public final ArrayList<VariableRef>collectVarsWith(ArrayList<VariableRef> toplevelvars,ArrayList<Formula> binders){
      super.collectVarsWith(toplevelvars,binders);
      // The running variable is removed from the collected list after the superclass gathers the
      // variables of all arguments.
      toplevelvars.remove(compiler.symbolTable.variable);
      return toplevelvars;
   }
}
