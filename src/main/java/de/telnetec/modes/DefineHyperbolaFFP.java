/*
 * Turns a focus-focus-point selection into a hyperbola, using the same build, insert, renew and
 * commit sequence as the ellipse mode but with the sign tests reversed. Output conics whose matrix
 * is strictly negative are preferred, and the fallback inserts each conic whose matrix is not
 * positive. The port is queued for redraw only when the selection is not accepted, and the status
 * line is refreshed either way.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Algorithm2;
import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * This mode is for defining hyperbolas from their foci and a point.
 */

@Application
public class DefineHyperbolaFFP extends Define {
  public DefineHyperbolaFFP() {
    super();
  }

  private static final String[] legalParameterNames = {
    "algorithms.ConicFociH"
  };

  @Load
  public static String[] legalParameters() {
    return legalParameterNames;
  }
  
  @Override
  protected final void applyDefinition () {
	    if (algorithm.acceptsArguments(selection)) {
	      algorithm.createFromArguments(selection);
	      algorithm.createElements(port);
	      algorithm.updateGeometry();
	      algorithm.storeState();
	      algorithm.computeFlags();
	      PGElement[] o = algorithm.getOutputs();
	      Vector v= new Vector();
	      // Both matrices are read before any test, so at least two output conics are required.
	      ComplexMatrix3 m0 = ((PGConic)o[0]).conicMatrix;
	      ComplexMatrix3 m1 = ((PGConic)o[1]).conicMatrix;
	      // choose which of the computed conics get a view
	      if (m0.isStrictlyNegative()) {
	    	PGElement e1 = port.insertElement(o[0]);
	    	v.add(e1);
	      }
	      else if (m1.isStrictlyNegative()) {
	    	PGElement e1 = port.insertElement(o[1]);
	        v.add(e1);
	      }
	      else if (m1.isStrictlyPositive()) {
	    	PGElement e1 = port.insertElement(o[0]);
	        v.add(e1);
	      }
	      else if (m0.isStrictlyPositive()) {
	    	PGElement e1 = port.insertElement(o[1]);
	        v.add(e1);
	      }
	      else
	    	for (int i=0; i<o.length; i++)
	      	if (! ((PGConic)o[i]).conicMatrix.isPositive() ) {
	      		PGElement e1 = port.insertElement(o[i]);	
	          v.add(e1);
	      	}

	      port.construction.selectElementsFrom(v);

	      try {
	        algorithm = (Definable)algorithmClass.newInstance();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	      // Only Algorithm2 instances receive the construction's geometry as transform; a fresh
	      // instance of any other type is left as created.
	      if (algorithm instanceof Algorithm2)
	        algorithm.setTransform(port.construction.getGeometry());
	      updateSelection();
	      port.history.commit((UndoOperation) null);
	    } else {
	    	de.telnetec.Application.commandQueue.enqueue(port);
	    }
	    port.showStatus(getKey(algorithm.classifyArguments(selection)));
	  }
  
}
