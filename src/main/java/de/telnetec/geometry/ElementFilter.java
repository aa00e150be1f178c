package de.telnetec.geometry;

/**
 * A filter from which filters may be derived.
 * Accepts nothing by default.
 */
public class ElementFilter
{
  /**
   * Accepts every element.
   */
  public static final ElementFilter ANY = new ElementFilter()
  {
    @Override
    public boolean accepts(PGElement suspect)
    {
      return true;
    }
  };

  /**
   * Hit-level test of an element's view at a screen position, made before the element itself is
   * tested; the base takes the views the position hits.
   */
  public boolean accepts(de.telnetec.ports.ElementPort port, int x, int y)
  {
    return port.hitTest(x, y);
  }

  /**
   * Subclasses override this; the base rejects every element.
   */
  public boolean accepts(PGElement suspect)
  {
    return false;
  }
}
