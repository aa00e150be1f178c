package de.telnetec.ports;

import de.telnetec.Application;

final class RepaintListener extends de.telnetec.geometry.GeometryAdapter {
  private Dispatcher owner;

  RepaintListener(Dispatcher dispatcher) {
    this.owner = dispatcher;
  }

  @Override
  public final void changed() {
    // Every geometry change queues the owning dispatcher.
    Application.commandQueue.enqueue(this.owner);
  }
}
