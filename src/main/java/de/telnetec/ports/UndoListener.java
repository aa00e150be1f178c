package de.telnetec.ports;

import de.telnetec.Application;

final class UndoListener extends de.telnetec.geometry.GeometryAdapter {
  private Dispatcher owner;

  UndoListener(Dispatcher dispatcher) {
    this.owner = dispatcher;
  }

  @Override
  public final void changed() {
    // The text input is updated before scheduling, so the queued dispatcher sees the new state.
    this.owner.textInput.update(3, this.owner.activePort);
    Application.commandQueue.enqueue(this.owner);
  }
}
