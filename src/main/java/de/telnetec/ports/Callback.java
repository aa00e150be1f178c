package de.telnetec.ports;

/**
 * Callback interface that is handed a dispatcher.
 */
public interface Callback {

  /**
   * Implementations receive the dispatcher as their only input.
   */
  public void invoke(Dispatcher dispatcher);
}
