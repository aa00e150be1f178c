/*
 * Runnable that highlights the source span of a step in the script editor. It acts only when the
 * editor's current script is this same Script instance, compared by identity.
 */
package de.telnetec.api.scripting;

import de.telnetec.actions.scripting.ScriptEditor;

public final class ScriptStep implements Runnable {

  private Script script;

  private ScriptEditor action;

  private final Executable executable;

  public ScriptStep(final Script s, final Executable e, final ScriptEditor main) {
    script = s;
    executable = e;
    action = main;
  }

  @Override
  public final void run() {
    if (action.getCurrentScript() == this.script) {
      // The executable must be a ScriptFormula here, otherwise the cast throws ClassCastException.
      final ScriptFormula sf = (ScriptFormula) executable;
      action.selectRange(sf.startPos, sf.endPos + 1);
    }
  }
}
