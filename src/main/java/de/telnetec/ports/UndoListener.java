/*
 * On each construction change, updates the dispatcher's text input with code 3 and the active
 * port, and then enqueues the dispatcher. Element removal is ignored.
 */
package de.telnetec.ports;

import de.telnetec.Application;

final class UndoListener implements de.telnetec.geometry.ConstructionListener {
  private Dispatcher owner;

  UndoListener(Dispatcher dispatcher) {
    this.owner = dispatcher;
  }

  @Override
  public final void constructionChanged() {
    this.owner.textInput.update(3, this.owner.activePort);
    Application.commandQueue.enqueue(this.owner);
  }

  @Override
  public final void elementRemoved(de.telnetec.geometry.PGElement element, String name) {
  }
}
