/*
 * Builds an iterated function set from the selected transformations and inserts its first output
 * into the port. The inserted element is selected together with the algorithm's own first output.
 * Nothing happens unless IFS.isValidIFS accepts the selection.
 */
package de.telnetec.modes;

import de.telnetec.actions.CindyAction;
import de.telnetec.algorithms.IFS;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGTG;
import de.telnetec.math.DoubleValue;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Application;

import java.util.Vector;

/**
 * This implements the mode for defining iterated function sets.
 */

@Application
public class DefineIFS extends CindyAction {

  @Override
  public final void execute (ViewPort v, boolean seq) {

    IFS algorithm = new IFS();
    ElementCollection selection = port.construction.elements.getSelected();
    
    if (IFS.isValidIFS(selection)) {
      // a single selected transformation group is replaced by its elements
      if (selection.countTGs() == 1) {
        PGTG tg = selection.getFirstTG(0);
        selection.clear();
        // The group's members are copied in order, so a group of three maps leaves a selection of
        // size three and gets three weights below.
        for (int i=0; i<tg.elements.size(); i++) {
          selection.add(tg.elements.get(i));
        }
      }

      int n = selection.size();
      // Every map receives the same weight of 1.0, one entry per selected element.
      Vector v1 = new Vector(n);
      for (int j=0; j<n; j++)
        v1.addElement(new DoubleValue(1.0));
      algorithm.setProbabilities(v1);

      algorithm.classifyArguments(port.construction.elements.getSelected());
      algorithm.addArgument(selection);

      PGElement[] o = algorithm.createElements(port);
      algorithm.updateGeometry();
      algorithm.storeState();
      algorithm.computeFlags();

      PGElement e1 = port.insertElement(o[0]);
      port.construction.selectElements(new PGElement[] {e1, algorithm.getOutputs()[0]});
    }  
  }

}
