/*
 * Supplies a job pool with new jobs, each a fresh ToolReleaseMode made with the byte argument
 * zero.
 */
package de.telnetec.ports;

import app.ui.Job;
import app.ui.PoolFactory;

final class ToolReleaseModeFactory implements PoolFactory {
  @Override
  public Job create() {
    return new ToolReleaseMode((byte) 0);
  }
}
