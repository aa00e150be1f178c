/*
 * Contract for compiled scripts: run once and tell whether the run is asynchronous.
 */
package de.telnetec.api.scripting;

import de.telnetec.math.MathValue;

public interface Executable {
  MathValue execute();
  public boolean isAsync();
}
