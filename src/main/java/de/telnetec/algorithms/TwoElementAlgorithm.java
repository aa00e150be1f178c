/*
 * Algorithm base adding a public known flag and a DraftingLocus owner.
 */
package de.telnetec.algorithms;

import de.telnetec.geometry.DraftingLocus;

public abstract class TwoElementAlgorithm
extends Algorithm
{

  public boolean known = false;
  public DraftingLocus owner = null;

}
