/*
 * StepHistory whose only constructor passes the constant 7 to its superclass.
 */
package de.telnetec.geometry;

public final class TypeSevenElement extends StepHistory
{
  public TypeSevenElement()
  {
    super(7);
  }
}
