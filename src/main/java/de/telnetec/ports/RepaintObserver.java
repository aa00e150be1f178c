/*
 * A java.util.Observer that enqueues its dispatcher on Application.commandQueue for every
 * notification, ignoring both the observable and the argument.
 */
package de.telnetec.ports;

import de.telnetec.Application;

import java.util.Observable;
import java.util.Observer;

public final class RepaintObserver implements Observer {
  private Dispatcher owner;

  public RepaintObserver(Dispatcher dispatcher) {
    this.owner = dispatcher;
  }

  @Override
  public final void update(Observable observable, Object object) {
    Application.commandQueue.enqueue(this.owner);
  }
}
