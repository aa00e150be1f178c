/*
 * Returns a new list holding the argument's elements sorted with
 * ValueComparisons.defaultComparator. The input list is not reordered, because Collections.sort
 * runs on the copy made by addAll.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

import java.util.Collections;

/**
 * Returns a sorted version of the input list.
 * args[0] the list
 */


@CindyScriptFunction(names = "sort", arity = 1)
public class SortListFunction extends FormulaNode {
   public SortListFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      ValueList l = this.args[0].execute().asList();
      
      // A null from asList is treated as a type mismatch and yields the placeholder.
      if (l != null ) { 
         ValueList result=new ValueList();
                     
         result.addAll(l);
               
         Collections.sort(result, ValueComparisons.defaultComparator);
         return result; 
      } else {
         this.reportTypeMismatch();
         return Placeholder.INSTANCE;
      }
   }
}
