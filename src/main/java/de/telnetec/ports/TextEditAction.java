/*
 * A job that resets the dispatcher's text input to a single space and marks it unchanged. It then
 * clears buffers, resets the caret, renders, and enqueues the dispatcher. Listeners are notified
 * last, so they see the state after the reset.
 */
package de.telnetec.ports;

import de.telnetec.Application;

import app.ui.BaseJob;

final class TextEditAction extends BaseJob {
  private Dispatcher owner;

  TextEditAction(Dispatcher dispatcher) {
    this.owner = dispatcher;
  }

  @Override
  public final void execute2() {
    TextContent textInput;
    textInput = this.owner.textInput;
    textInput.setText(" ");
    this.owner.textInput.changed = false;
    this.owner.clearBuffers();
    this.owner.textInput.resetCaret();
    this.owner.render(1);
    Application.commandQueue.enqueue(this.owner);
    this.owner.textInput.fireChanged();
  }
}
