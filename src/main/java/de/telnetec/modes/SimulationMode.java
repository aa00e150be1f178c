/*
 * Runs a simulation on top of Move. Entering initializes element behaviors, starts the animator
 * with this mode as its movement handler and registers the animator for input; exiting stops the
 * simulation before the superclass exit and a recalculation.
 */
package de.telnetec.modes;

import de.telnetec.controls.Messages;
import de.telnetec.geometry.AnimatedElement;
import de.telnetec.geometry.PGElement;
import de.telnetec.proguard.Applet;

import java.util.Vector;

import org.apache.log4j.Logger;

@Applet
public class SimulationMode extends Move
{
  private static final Logger log = Logger.getLogger("de.telnetec.modes.SimulationMode");
  
  @Override
  public final void enter()
  {
      super.enter();
      Vector v = port.construction.elements;
      int i;
      // Only elements that have a behavior are initialized, and recalcChanged runs once after all
      // of them.
      for (i = 0; i < v.size(); ++i)
      {
          PGElement el = (PGElement) v.elementAt(i);
          if (el.getBehavior() != null)
          {
              el.getBehavior().initialize();
          }
      }
      port.construction.recalcChanged();
      port.setTitleText(Messages.getString(getClassName() + "_Startup"));
      log.debug("Start Simulation");
      port.animator.movement = this;
      port.animator.startSimulation();
      port.inputHandler.addObject((AnimatedElement) port.animator);
  }
  
  @Override
  public final void exit()
  {
      port.animator.stopSimulation();
      super.exit();
      port.construction.recalcChanged();
      log.debug("Stop Simulation");
  }
}
