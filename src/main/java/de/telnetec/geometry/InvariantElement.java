/*
 * Reports itself as invariant and compares two such elements by sampling. isSameAs feeds the same
 * five random points to both transformPoint methods and requires every pair of results to be near.
 * transformPoint is the identity here.
 */
package de.telnetec.geometry;

import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ElementPort;
import de.telnetec.ports.PrimitiveWrapper;

/**
 * Adds a method that supports similarity checks to PGElement.
 */
public abstract class InvariantElement extends AbstractDockablePG
{
  public InvariantElement(Dispatcher dispatcher)
  {
    super(dispatcher);
  }

  public Vec transformPoint(Vec a)
  {
    return a;
  }

  /**
   * These scratch vectors are shared by all instances and reused on every isSameAs call.
   */
  private static Vec scratchA = new Vec(0.0, 0.0, 0.0);
  private static Vec scratchB = new Vec(0.0, 0.0, 0.0);
  private static Vec scratchC = new Vec(0.0, 0.0, 0.0);

  @Override
  public final boolean isInvariant()
  {
    return true;
  }

  @Override
  public boolean isSameAs(PGElement comp)
  {
    if(comp instanceof InvariantElement)
    {
      for(int i = 0; i < 5; ++i)
      {
        scratchA.randomize();
        // Copying with assign keeps the two results apart even when transformPoint returns its own
        // argument, as the base version does.
        scratchB.assign(transformPoint(scratchA));
        scratchC.assign( ( (InvariantElement) comp).
                        transformPoint(scratchA));
        if(scratchB.isNear(scratchC))
          continue;
        else
          return false;
      }
      return true;
    }
    // Any element that is not an InvariantElement compares as different.
    return false;
  }

  @Override
  public ElementPort accept(PrimitiveWrapper context)
  {
    return context.wrap(this);
  }
}
