package de.telnetec.api;

import de.telnetec.Application;
import de.telnetec.api.scripting.Executable;
import de.telnetec.api.scripting.ScriptEngine2;
import de.telnetec.math.MathValue;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

/** A ScriptStringTask evaluates a {@link String} in the {@link Dispatcher} Context.
 *
 *
 */
public final class ScriptStringTask extends ComputeTask {
  /**
   * The actual result
   */
  private MathValue result2;
  /**
   * The result as string
   */
  public String resultText;
  /**
   * The String that gets parsed, compiled and its resulting {@link MathValue} calculated.
   */
  private final String script;
  /**
   * The Dispatcher instance that provides the script compiler and formats the result.
   */
  private Dispatcher kernel;
  /**
   * The Host for the {@link ScriptEngine2} used for calculating the script.
   */
  private ViewPort context;
  /**
   * The variables for the {@link ScriptEngine2}.
   */
  private String variables;
  /**
   * Constructor
   * @param script The {@link String} that should be evaluated.
   * @param kernel Provides the script compiler and the result formatting.
   * @param context Provides a {@link ScriptEngine2} Host instance.
   * @param variables The variable definitions passed to the compiler.
   */
  public ScriptStringTask(String script, Dispatcher kernel, ViewPort context, String variables){
    this.script=script;
    this.kernel=kernel;
    this.context=context;
    this.variables=variables;
  }
  /**
   * {@inheritDoc}
   */
  @Override
  public final void compute(){
    // A fresh compile on every run; compiling does not use context.
    ScriptEngine2 engine =kernel.getScriptCompiler("de.telnetec.geometry.formula.CindyScriptCompiler");
    Executable formula = engine.compile(script, this.variables);
     // The host must be set before execute so the formula runs against context.
     engine.setHost(context);
     result2 = formula.execute();
     // A null value gives empty text while result2 stays null. The inherited result field is never
     // set, so callers read resultText.
     if (result2 != null) {
       resultText = result2.format(kernel.observers);
     }else{
       resultText = "";
     }
     // Renders and queues a repaint so side effects of the script become visible.
     kernel.render(3);
     Application.commandQueue.enqueue(kernel);
  }
}
