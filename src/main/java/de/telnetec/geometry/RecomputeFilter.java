/*
 * Runs a trial recomputation of the owner's equalities and reports whether any remain. accepts()
 * saves evaluator state and takes out the previous equalities. It then nudges point-set dependents
 * for up to three passes, dropping equalities whose boolean output turns false. Afterwards it
 * restores the evaluator, recomputes everything, drops equalities not marked known and adds the
 * previous ones back. owner.fresh stays false for the whole trial.
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.algorithms.TwoElementAlgorithm;

import java.util.Enumeration;

/**
 * A filter whose accepts() re-evaluates the owner's equalities
 * and reports whether any of them remain.
 */
public final class RecomputeFilter extends ElementFilter
{
  private Construction2 owner;

  private RecomputeFilter(Construction2 owner)
  {
    this.owner = owner;
  }

  public static ElementFilter create(Construction2 owner)
  {
    return new RecomputeFilter(owner);
  }

  @Override
  public final boolean accepts(PGElement filterArg)
  {
    owner.fresh = false;
    // These saves are undone in reverse at the end: row 2 goes back to row 0, then slot 1 is
    // restored.
    owner.evaluator.copyLastTo(1);
    owner.evaluator.copyRow(0, 2);

    //remove equalities already in there
    for(int i = 0; i < owner.previous.size(); ++i)
    {
      TwoElementAlgorithm alg = owner.previous.elementAt(
          i);
      // A previous equality that was not in the list fires an event instead, but only while the
      // owner is enabled.
      if(!owner.equalities.removeElement(alg))
      {
        if(owner.enabled)
        {
          owner.fireEvent(new AlgorithmEvent(this, alg));
        }
      }
    }

    DraftingLocus seg = Construction2.getFirstGraph(owner.equalities);

    for(int j = 0; j < 3 && ! (owner.equalities.isEmpty()); ++j)
    {
      Enumeration enumer = owner.dependents.keys();
      while(enumer.hasMoreElements() && ! (owner.equalities.isEmpty()))
      {
        Algorithm2 dep = (Algorithm2) enumer.nextElement();
        if(dep instanceof PointSetAlgorithm &&
           (filterArg == null || owner.dependents.get(dep).contains(filterArg.algorithm) ||
           j == 2))
        {
          ( (PointSetAlgorithm) dep).useJitterTarget();
          owner.labeler.move( (PointSetAlgorithm) dep);

          // When a graph is present, the refresh and the equality tests run only for a dependent
          // reached after the enumeration has no keys left.
          if(seg != null && enumer.hasMoreElements())
          {
            continue;
          }

          if(seg != null)
          {
            seg.refreshSamples();
          }

          for(int k = 0; k < owner.equalities.size(); ++k)
          {
            TwoElementAlgorithm eq = owner.equalities.
                elementAt(k);
            eq.updateGeometry();
            if(! ( (BoolElement) eq.getOutputs()[0]).flag.value)
            {
              owner.equalities.removeElement(eq);
              // Stepping back makes sure the element shifted into slot k by the removal is still
              // tested.
              --k;
            }
          }
        }
      }
    }

    owner.evaluator.copyRow(2, 0);
    owner.evaluator.restoreFrom(1);

    owner.recomputeAll();

    owner.fresh = true;

    //remove rest of equal list
    for(int i = 0; i < owner.equalities.size(); ++i)
    {
      TwoElementAlgorithm tea = owner.equalities.
                                elementAt(i);
      if(!tea.known)
      {
        owner.equalities.removeElement(tea);
        if(owner.enabled)
        {
          owner.fireEvent(new AlgorithmEvent(this, tea));
        }
        --i;
      }
    }

    for(int i = 0; i < owner.previous.size(); ++i)
    {
      TwoElementAlgorithm tea = owner.previous.
                                elementAt(i);
      // Because the previous equalities are added back, a non-empty previous list always makes the
      // result true.
      owner.equalities.addElement(tea);
    }

    if(owner.equalities.isEmpty())
    {
      return false;
    }
    else
      return true;
  }
}
