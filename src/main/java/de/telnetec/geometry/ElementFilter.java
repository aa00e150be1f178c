package de.telnetec.geometry;

/**
 * A filter from which filters may be derived.
 * Accepts nothing by default.
 */
public class ElementFilter
{
  /**
   * Subclasses override this; the base rejects every element.
   */
  public boolean accepts(PGElement suspect)
  {
    return false;
  }
}
