/*
 * Callback that receives a GraphAlgorithm through onAlgorithm.
 */
package de.telnetec.ports;

import de.telnetec.api.visage.GraphAlgorithm;

public interface GraphAlgorithmListener {
  public void onAlgorithm(GraphAlgorithm alg);
}
