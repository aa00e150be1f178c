/*
 * Forwards both geometry changes and attribute changes to Application.commandQueue by enqueuing
 * the owning dispatcher, so either kind of event leads to the same queued work.
 */
package de.telnetec.ports;

import de.telnetec.Application;

final class RepaintCallback implements de.telnetec.geometry.GeometryListener {
  private Dispatcher owner;

  private RepaintCallback(Dispatcher dispatcher) {
    this.owner = dispatcher;
  }

  @Override
  public final void changed() {
    Application.commandQueue.enqueue(this.owner);
  }

  @Override
  public final void attributeChanged(de.telnetec.inspector.Attribute attribute) {
    Application.commandQueue.enqueue(this.owner);
  }

  /**
   * This package-visible constructor ignores its byte argument and delegates to the private one.
   */
  RepaintCallback(Dispatcher dispatcher, byte ignored) {
    this(dispatcher);
  }
}
