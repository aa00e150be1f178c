/*
 * Stores a script-given score on the document, clamped to between 0 and the widget settings'
 * defaultSize. It forwards the score to the widget instance when one exists and returns the
 * placeholder.
 */
package de.telnetec.geometry.formula;

import de.telnetec.CindyWidgetInstance;
import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "setscore", arity = 1)
public class SetScoreFunction extends FormulaNode {
   public SetScoreFunction(CindyScriptCompiler compiler) {
      super(compiler);
   }

   @Override
   public final MathValue execute() {
      if (this.args[0].isMissing()) {
         return Placeholder.INSTANCE;
      } else {
         CindyWidgetInstance cindyinst=compiler.getDocument().getWidgetSettings().getInstance();
         try {
            // The int cast truncates, so 2.9 becomes 2. Clamping then makes -3 into 0, and with
            // defaultSize 100 a score of 250 becomes 100.
            int score = (int)this.args[0].execute().doubleValue();
            if (score < 0)
               score=0;
            if(score>compiler.getDocument().getWidgetSettings().defaultSize)
               score=compiler.getDocument().getWidgetSettings().defaultSize;
            
            // The document keeps the score even when no widget instance is available to receive
            // it.
            compiler.getDocument().score=score;
            if(cindyinst!=null){
               System.out.println("sending setscore:"+score);
               cindyinst.setScore(score);
            }
            else{
               System.out.println("setscore not possible because no instance available");
            }
         } catch (Exception e) {
            // Any exception inside the block is printed and swallowed, so a failure still ends in
            // the placeholder result.
            System.out.println("Exception in OpSetScore:"+e);
         }
         
         return Placeholder.INSTANCE;
      }
   }
}
