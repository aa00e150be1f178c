/*
 * A construction listener that enqueues its dispatcher on Application.commandQueue whenever the
 * construction changes, and does nothing when an element is removed.
 */
package de.telnetec.ports;

import de.telnetec.Application;

final class RepaintListener implements de.telnetec.geometry.ConstructionListener {
  private Dispatcher owner;

  RepaintListener(Dispatcher dispatcher) {
    this.owner = dispatcher;
  }

  @Override
  public final void constructionChanged() {
    Application.commandQueue.enqueue(this.owner);
  }

  @Override
  public final void elementRemoved(de.telnetec.geometry.PGElement element, String name) {
  }
}
