/*
 * Defines intersection points as soon as the selection allows it. On entering the mode, on each
 * mouse release and on each mouse move, the hovered elements update the selection, and
 * defineIntersection tries the algorithms in array order. The first one that accepts the selection
 * computes its outputs, which are all inserted and selected. That slot is then replaced with a
 * fresh instance of the same class, and the change is committed to the undo history. The port is
 * queued for redraw whether or not an algorithm matched.
 */
package de.telnetec.modes;

import de.telnetec.Application;
import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Definable;
import de.telnetec.algorithms.IntersectionCircleCircle;
import de.telnetec.algorithms.IntersectionConicConic;
import de.telnetec.algorithms.IntersectionConicLine;
import de.telnetec.algorithms.Meet;
import de.telnetec.geometry.ElementCollection;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.Vec;
import de.telnetec.ports.HotlistPort;
import de.telnetec.ports.ViewPort;
import de.telnetec.proguard.Applet;

import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * This mode is for defining intersections of the selected elements,
 * using the first intersection algorithm that accepts the selection.
 */

@Applet
public class DefineIntersection extends BaseMode {
  /**
   * Order matters: the first algorithm that accepts the selection wins, so Meet is tried before
   * the conic-specific cases.
   */
  private Definable[] algorithms = {
    new Meet(),
    new IntersectionConicLine(),
    new IntersectionCircleCircle(),
    new IntersectionConicConic()    
  };

  private Definable algorithm;
  private HotlistPort hotlist;

  @Override
  public final void enter () {
    super.enter();
    hotlist = port.renderer;
    defineIntersection();
  }  

  @Override
  public final void mouseReleased (MouseEvent e, Vec m, ViewPort v) {    
    v.addAnchoredElement(hotlist, e.getX(), e.getY());
    port.construction.applySelection(hotlist);
    defineIntersection();
  }

  @Override
  public final void mouseMoved (MouseEvent e, Vec m, ViewPort v) {
    v.addAnchoredElement(hotlist, e.getX(), e.getY());
    // Holding Shift passes false here, so the hover pick is not forced to be a normal pick.
    boolean forceNormalPick = !e.isShiftDown();
    port.construction.updateSelection(hotlist, forceNormalPick);
    defineIntersection();
  }

  private void defineIntersection () {
    ElementCollection elements = port.construction.elements.getSelected();

    for (int i=0; i<algorithms.length; i++) {
      algorithm = algorithms[i];
      if (algorithm.acceptsArguments(elements)) {        
        algorithm.classifyArguments(port.construction.elements.getSelected());
        algorithm.createFromArguments(elements); 
        algorithm.createElements(port);
        algorithm.updateGeometry();
        algorithm.storeState();
        algorithm.computeFlags();
        PGElement[] o = algorithm.getOutputs();
        Vector v= new Vector();
        for (int j=0; j<o.length; j++) {
          PGElement e1 = o[j];
          e1 = port.insertElement(e1);
          v.add(e1);
        }
        port.construction.selectElementsFrom(v);

        // replace the used algorithm by a fresh instance for the next definition
        try {
          // The new instance is created by reflection on the used instance's class, so each
          // algorithm needs an accessible no-argument constructor. If that fails, the used
          // instance stays in the slot.
          algorithms[i] = (Definable)algorithm.getClass().newInstance();
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (algorithms[i] instanceof Algorithm2)
          algorithms[i].classifyArguments(port.construction.elements.getSelected());
        elements = port.construction.elements.getSelected();
        port.history.commit((UndoOperation) null);
        Application.commandQueue.enqueue(port);
        return;
      }
    }
    Application.commandQueue.enqueue(port);
  }
}
