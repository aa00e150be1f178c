package de.telnetec.geometry;

import java.util.EventListener;

/**
 * Implemented by listeners for algorithm events.
 */
public interface AlgorithmListener extends EventListener
{
  /**
   * Called with an event that names a single algorithm.
   */
  public void onAlgorithmEvent(AlgorithmEvent evt);
}
