/*
 * Moves a point-set algorithm to its target by continuation. An offset walks from 0 to 1 along a
 * half circle in the complex plane. After each step the dependent algorithms are recomputed, and
 * their flags decide whether the step is accepted, enlarged or halved. move() manages the
 * evaluator snapshot in slot 0 and the owner's autoUpdate and processing flags around traceStep().
 */
package de.telnetec.geometry;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Locus;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.math.Complex;

import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Moves an element by approximating a homotopy between
 * the previous and current positions of the moved element along
 * a semicircle in the complex plane.
 */
public final class TracingMover
{
  private static final Logger log = Logger.getLogger(
      "de.telnetec.geometry.TracingMover");
  private Construction2 owner;

  public TracingMover(Construction2 owner)
  {
    this.owner = owner;
  }

  private Complex lambdaValue = new Complex();
  Algorithm2 tracer;

  /**
   * Homotopy-based direct mover.
   */
  public final void move(PointSetAlgorithm alg)
  {
    //Step 1: determine active subalgorithms
    if(owner.current.param != alg)
    {
      // When a new algorithm starts moving, the dependents of the previous one resync from their
      // points, or every algorithm does if none was active. The evaluator is then saved into slot
      // 0 as the base for later moves.
      if(owner.current.param != null)
      {
        resetAll( owner.getDependentsMap().get(
            owner.current.param));
      }
      else
      {
        resetAll(owner.getAlgorithms());
      }

      owner.current.param = alg;
      owner.evaluator.copyLastTo(0);
    }
    else
    {
      // For the same algorithm, slot 0 is restored first when autoUpdate is set, which a failed
      // trace does.
      if(owner.autoUpdate)
      {
        owner.evaluator.restoreFrom(0);
      }
    }

    alg.updateEndpoints();

    //Step 2: trace the moved element's dependents
    ArrayList<Algorithm2> list;
    if( (list = owner.getDependents( (Algorithm2) alg)) == null)
    {
      list = new ArrayList<Algorithm2>();
    }

    owner.processing = false;
    if(traceStep(alg))
    {
      //traced correctly
      owner.updateFlags(list);
      // With fixed elements and move blocking on, outside of loading, a successful trace is rolled
      // back to slot 0 and processing is set. Otherwise the new state becomes the saved base.
      if(owner.anyFixed && owner.moveBlocking.value && !owner.loading)
      {
        owner.evaluator.restoreFrom(0);
        
        owner.updateFlags(list);
        owner.processing = true;
      }
      else
      {
        owner.evaluator.copyLastTo(0);
      }
      owner.autoUpdate = false;
    }
    else
    {
      owner.updateFlags(list);
      owner.autoUpdate = true;
    }

    owner.updateLoci(list);
  }

  private boolean traceStep(PointSetAlgorithm alg)
  {
    ArrayList<Algorithm2> tracingprogram =
                                              owner.
        getDependentsMap().get(alg);
    if(tracingprogram == null)
    {
      // A missing tracing program is logged and counted as a successful trace.
      log.error("tracingprogram of " + alg + " is null");
      return true;
    }
    ArrayList<Algorithm2> defaultprogram =
                              owner.getDependents(
        (Algorithm2) alg);
    ArrayList<Algorithm2> program = defaultprogram;

    //trace the dependents of the moved point
    boolean ok = true;
    // delta starts at 0.5 and grows by a quarter after each accepted step. A trace with no rejects
    // therefore takes two iterations: lambda reaches 0.5, then 1.125, which is clamped to the
    // final step.
    double lambda = 0.0;
    double delta = 0.5;
    prepareAll(tracingprogram);
    int lp = 0;

    while(lambda < 1.0)
    {
      ++lp;
      double last = lambda;
      lambda += delta;
      if(lambda >= 1.0)
      {
        // The final step uses moveToTarget() and the default program instead of an offset.
        lambda = 1;
        alg.moveToTarget();
        program = defaultprogram;
      }
      else
      {
        // At lambda 0.5, phi is pi/2 and the offset is (0.5, 0.5); at 0 it is (0, 0). The formula
        // would give (1, 0) at 1, where moveToTarget() is used instead, so the path is a half
        // circle of radius 0.5 about (0.5, 0).
        double phi = lambda * Math.PI;
        double re = (1 - Math.cos(phi)) / 2.0;
        double im = Math.sin(phi) / 2.0;
        lambdaValue.set(re, im);
        alg.setOffset(lambdaValue);
        program = tracingprogram;
      }
      switch(computeFlags(program))
      {
        case 0: //ok
          delta *= 1.25;
          break;
        case 1:
          //reject step and retry with half the step size
          lambda = last;
          delta /= 2;
          // Since lambda was reset to last, this holds only once delta is too small to change
          // lambda in double arithmetic. The trace then gives up, ends the loop and clears
          // current.param.
          if(lambda + delta <= last)
          {
            reportLost(lambda, lambdaValue, alg, tracer, tracingprogram,
                       defaultprogram,
                       program);
            lambda = 1.0;
            ok = false;
            owner.current.param = null;
          }
          break;
        case 2:
          //accept step and try larger delta
          delta *= 1.25;
          // The step stands, but the whole trace reports failure, which makes move() set
          // autoUpdate.
          ok = false;
          break;
        default:
          break;
      }
    }
    activateAll(program);

    owner.revision = lp;
    return ok;
  }

  private static boolean activateAll(ArrayList<Algorithm2> program)
  {
    for(Algorithm2 alg : program)
    {
      alg.reset();
    }
    return true;
  }

  private static void prepareAll(ArrayList<Algorithm2> tracingprogram)
  {
    for(Algorithm2 alg : tracingprogram)
    {
      alg.resetState();
    }
  }

  private int computeFlags(ArrayList<Algorithm2> program)
  {
    int mode = 0;
    Algorithm2 alg;
    for(Algorithm2 p : program)
    {
      // Locus algorithms are skipped. update() runs only while owner.fresh is set, which
      // RecomputeFilter clears during its trial.
      if(! ( (alg = p) instanceof Locus))
      {
        alg.updateGeometry();
        if(owner.fresh)
        {
          alg.update();
        }
        tracer = alg;
        int res = alg.computeFlags();
        if( (res & 1) != 0)
        {
          // A reject returns before any state is stored, so the states saved by the last accepted
          // step remain.
          return 1;
        }
        if( (res & 2) != 0)
        {
          mode = 2;
        }
      }
    }
    for(Algorithm2 p : program)
    {
      (p).storeState();
    }
    return mode;
  }

  private static void reportLost(double lambda, Complex lambdaval,
                                 PointSetAlgorithm alg,
                                 Algorithm2 section,
                                 ArrayList<Algorithm2> tracingprogram, ArrayList<Algorithm2>
                                 defaultprogram,
                                 ArrayList<Algorithm2> program)
  {
    log.debug("=======================");
    log.debug("I AM LOST!");
    log.debug("Step too small at " + lambda);
    log.debug("Lambda is " + lambdaval);
    log.debug("Moving " + alg);
    log.debug("Tracer is " + section);
    log.debug("\nTracingprogram:\n" + tracingprogram);
    log.debug("\nProgram:\n" + defaultprogram);
    log.debug("\nUsing:\n" + program);

    // Gives up by jumping straight to the target and recomputing each algorithm in the default
    // program once, working on a clone of the list.
    alg.moveToTarget();
    ArrayList<Algorithm2> copy = (ArrayList<Algorithm2>) defaultprogram.clone();
    for(Algorithm2 p : copy)
    {
      (p).updateGeometry();
      (p).storeState();
      (p).computeFlags();
    }
    return;
  }

  //synchronize current positions
  private static void resetAll(ArrayList<Algorithm2> list)
  {
    if(list == null)
    {
      return;
    }
    for(Algorithm2 alg : list)
    {
      alg.syncFromPoints();
    }
    return;
  }
}
