/*
 * Callback that receives a script together with its compiled Executable.
 */
package de.telnetec.api.scripting;

public interface ScriptListener {
  void handle(Script ref, Executable compiled);
}
