/*
 * Base for inspectable algorithms whose getHelp and getTitle return no text.
 */
package de.telnetec.algorithms;

public abstract class TextlessAlgorithm
extends Algorithm
implements InspectableAlgorithm
{

  @Override
  public final String getHelp() {
    return "";
  }

  @Override
  public final String getTitle() {
    return "";
  }

}
