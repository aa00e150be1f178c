/*
 * Factory the ToolHoverMode pool uses to build a job through the package constructor.
 */
package de.telnetec.ports;

import app.ui.Job;
import app.ui.PoolFactory;

final class ToolHoverModeFactory implements PoolFactory {
  @Override
  public Job create() {
    return new ToolHoverMode((byte) 0);
  }
}
