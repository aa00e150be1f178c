/*
 * Implements the three-argument sort. It differs from the two-argument form by binding each
 * element to the variable given as args[1] instead of the compiler's running variable. That
 * argument is used unevaluated and cast to VariableRef. args[2] is evaluated per element to give
 * its key, and the elements are sorted through a comparator over the keyToValue table.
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
 * args[1] the variable name
 * args[2] an expression over that variable, evaluated for each
 *       element of the list to give its sort key.
 */


@CindyScriptFunction(names = "sort", arity = 3)
public class SortByKeyTripleFunction extends FormulaNode {

   /**
    * Maps each element to its key; the table is cleared per call, and a later equal element
    * overwrites an earlier entry.
    */
   private Hashtable<MathValue,MathValue> keyToValue=new
      Hashtable<MathValue,MathValue>();
   

   public SortByKeyTripleFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      if (this.args[0].isMissing() 
            || this.args[1].isMissing()
            || this.args[2].isMissing()
            ) {
         return Placeholder.INSTANCE;
      } else {
         Formula variable=args[1];//the name will not be evaluated.
         MathValue l = this.args[0].execute().asList();
         if (l.getType() == LIST) {
            ValueList v = (ValueList) l;
            ValueList result=new ValueList();
            
            ((VariableRef) variable).pushDefault();
            keyToValue.clear();
            // Each element is assigned to the variable before args[2] runs, so the key sees that
            // element. Missing elements are skipped after their key is computed.
            for(MathValue dummy:v){
               ((VariableRef) variable).assign(dummy);
               MathValue keyTemp=this.args[2].execute();
               MathValue key=keyTemp.copy();
               if (dummy.isMissing()) {
                  continue;
               }
               keyToValue.put(dummy, key);
               result.add(dummy);
            }
            ((VariableRef) variable).popValue();
            // The frame pushed above has already been popped here, before the sort, while the
            // two-argument form pops after sorting.
            Collections.sort(result, ValueComparisons.fromHashtable(keyToValue));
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
      // Both variable collectors remove the bound variable only when args[1] is a VariableRef.
      if(args[1] instanceof VariableRef)
         toplevelvars.remove(args[1]);
      return toplevelvars;
   }

   @Override
   public final ArrayList<VariableRef>collectVars(ArrayList<VariableRef> varlist){
      super.collectVars(varlist);
      if(args[1] instanceof VariableRef)
         varlist.remove(args[1]);
      return varlist;
   }

}
