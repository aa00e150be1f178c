/*
 * Handles err(x): it prints the argument's source text and its value, formatted with the
 * document's observers, to the settings' text output. It returns the placeholder and prints
 * nothing once the script is aborted.
 */
package de.telnetec.geometry.formula;

import de.telnetec.math.MathValue;
import de.telnetec.math.Placeholder;

@CindyScriptFunction(names = "err", arity = 1)
public class LogErrorFunction extends FormulaNode {

  public LogErrorFunction(CindyScriptCompiler compiler) {
    super(compiler);
  }

  @Override
  public final MathValue execute() {
    if (isAborted())
      return Placeholder.INSTANCE;

    // A missing argument prints "___" and is never executed.
    if (args[0].isMissing()) {
      compiler.getSettings().printText("___");
      return Placeholder.INSTANCE;
    }

    MathValue arg = args[0].execute();
    String ss = "_?_";
    // A null result keeps the "_?_" text.
    if (arg != null)
      ss = arg.format(compiler.getDocument().observers);

    // With no code, "???" stands in as the label.
    if (args[0].getCodeText() != null) {
      // The value is also written to standard error, but only in this branch.
      compiler.getSettings().printText(args[0].getCodeText() + " ==> " + ss);
      System.err.println("===>" + ss);
    } else {
      compiler.getSettings().printText("??? ==> " + ss);
    }

    return Placeholder.INSTANCE;
  }

}
