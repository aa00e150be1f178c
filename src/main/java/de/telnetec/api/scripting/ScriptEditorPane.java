/*
 * Editor pane that keeps ParenHighlighter's behaviour but makes stop and update do nothing.
 */
package de.telnetec.api.scripting;

import javax.swing.JTextPane;

public final class ScriptEditorPane extends ParenHighlighter {

  public ScriptEditorPane(final JTextPane pane) {
    super(pane);
  }

  @Override
  public void stop() {
  }

  @Override
  public void update() {
  }
}
