/*
 * Turns a focus-focus-point selection into an ellipse once the inherited algorithm accepts it. The
 * algorithm builds, computes and stores its output conics. One of them is inserted into the port
 * and selected. A fresh algorithm instance is then made from algorithmClass for the next
 * definition, and the step is committed to the undo history. The port is always queued for redraw,
 * and the status line shows the message for the current classification of the selection.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.Definable;
import de.telnetec.geometry.PGConic;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.math.ComplexMatrix3;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.util.Vector;

/**
 * This mode is for defining ellipses from their foci and a point.
 */

@Application
public class DefineEllipseFFP extends Define {
  public DefineEllipseFFP() {
    super();
  }  

  private static final String[] legalParameterNames = {
    "algorithms.ConicFoci"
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
	      // Both matrices are read up front, so the algorithm must yield at least two output
	      // conics.
	      ComplexMatrix3 m0 = ((PGConic)o[0]).conicMatrix;
	      ComplexMatrix3 m1 = ((PGConic)o[1]).conicMatrix;
	      // choose which of the computed conics get a view
	      if (m0.isStrictlyPositive()) {
		    	PGElement e1 = port.insertElement(o[0]);
		    	v.add(e1);
		    }
		    else if (m1.isStrictlyPositive()) {
		    	PGElement e1 = port.insertElement(o[1]);
		        v.add(e1);
		    }
		    else if (m1.isStrictlyNegative()) {
		    	PGElement e1 = port.insertElement(o[0]);
		        v.add(e1);
		    }
		    else if (m0.isStrictlyNegative()) {
		    	PGElement e1 = port.insertElement(o[1]);
		        v.add(e1);
		    }
		    else
		    	for (int i=0; i<o.length; i++)
		      	if ( ((PGConic)o[i]).conicMatrix.isPositive() ) { 
		      		PGElement e1 = port.insertElement(o[i]);	
		          v.add(e1);
		      	}

	      port.construction.selectElementsFrom(v);

	      try {
	        algorithm = (Definable)algorithmClass.newInstance();
	      } catch (Exception e) {
	        e.printStackTrace();
	      }
	      if (algorithm != null)
	        algorithm.setTransform(port.construction.getGeometry());
	      updateSelection();
	      port.history.commit((UndoOperation) null);
	    }

	    de.telnetec.Application.commandQueue.enqueue(port);

	    port.showStatus(getKey(algorithm.classifyArguments(selection)));

  }
}
