/*
 * Runs a precompiled Jython code object on a given interpreter. The constructor sends the
 * interpreter's standard and error output to the compiler's output stream. Each execute runs the
 * same code again and always returns the same placeholder string value.
 */
package de.telnetec.api.scripting;

import de.telnetec.math.MathValue;

import org.python.core.PyCode;
import org.python.util.PythonInterpreter;

public final class JythonScript implements Executable {

  private PythonInterpreter interpreter;

  private PyCode code;

  public JythonScript(final PythonInterpreter i,
                      @SuppressWarnings("unused") final String source,
                      final JythonCompiler jc,
                      final PyCode c) {
    interpreter = i;
    code = c;
    interpreter.setOut(jc.output);
    interpreter.setErr(jc.output);
  }

  @Override
  public final MathValue execute() {
    try {
      // Any exception from the script is printed and swallowed, so callers cannot tell a failed
      // run from a successful one.
      interpreter.exec(code);
    } catch (final Exception e) {
      e.printStackTrace();
    }
    return new StringValue("<Jython>");
  }

  @Override
  public boolean isAsync() {
    // Returning false means ScriptTreeModel.compile never casts this executable to ScriptFormula.
    return false;
  }

}
