/*
 * Pairs an event source with one TwoElementAlgorithm for AlgorithmListener implementations;
 * RecomputeFilter fires these for equalities it drops.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.TwoElementAlgorithm;

import java.util.EventObject;

/**
 * An event that refers to a single algorithm.
 */
public final class AlgorithmEvent extends EventObject
{
  private TwoElementAlgorithm algorithm;

  public AlgorithmEvent(Object source, TwoElementAlgorithm element)
  {
    super(source);
    this.algorithm = element;
  }

  public final TwoElementAlgorithm getAlgorithm()
  {
    return this.algorithm;
  }

  @Override
  public final String toString()
  {
    return "PE: " + algorithm;
  }
}
