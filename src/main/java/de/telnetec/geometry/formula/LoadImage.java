/*
 * Script function loadimage(name, url) hands loading to an ImageReloadTask run on a document
 * thread named after the image, and always returns the placeholder. The named arguments
 * refreshInterval and reference set the task's reload delay and whether the URL is recorded as the
 * image's source.
 */
package de.telnetec.geometry.formula;

import org.apache.log4j.Logger;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names="loadimage", arity=2)
public class LoadImage extends FormulaNode {
  /**
   * Also used by ImageReloadTask to log its load and interrupt failures.
   */
  static final Logger log = Logger.getLogger("de.telnetec.geometry.formula.OpLoadImage");
    /**
     * These fields persist across calls, so a call without refreshInterval or reference reuses
     * this node's previous values (0 and false at first).
     */
    private double refreshInterval;
    private boolean reference;
    
	public LoadImage(CindyScriptCompiler compiler) {
      super(compiler);
	}
	
	@Override
    public final MathValue execute() {
      if (args[0].isMissing()) {
        return Placeholder.INSTANCE;
      }
        for(NamedArgument n : getNamedArgs()) {
            System.err.println(n.argName + " " + n.evaluateArgument() + " " + n.getType());
            if (n.argName.equals("refreshInterval")) {
                refreshInterval = n.evaluateArgument().getReal();
            } else if (n.argName.equals("reference")) {
                reference = n.evaluateArgument().isNonZero();
            }
        }

        MathValue exe1 = args[0].execute();
        MathValue exe2 = args[1].execute();
        
        // The task starts only when both arguments have type 13; otherwise nothing happens.
        if ((exe1.getType() == 13) && (exe2.getType() == 13))
        {
            String name = ((StringValue) exe1).value;
            String url = ((StringValue) exe2).value;

            compiler.getDocument().startNamedThread(name, new ImageReloadTask(this, name, url, refreshInterval, reference));
        	return Placeholder.INSTANCE;
        }
        else return Placeholder.INSTANCE;
        
	}
}
