/*
 * Callback that sets up a panel given the applet and dispatcher.
 */
package de.telnetec.ports;

import de.telnetec.CindyApplet;

import java.awt.Container;

public interface PanelInitializer {
  public void initialize(CindyApplet applet, Dispatcher dispatcher, Container panel);
}
