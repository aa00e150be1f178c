/*
 * Finishes a polygon sequence by inserting its outputs and turning the first output into a
 * PhysicsRegion that the port's animator moves. The sequence, element list and preview are
 * inherited state; after each polygon a new sequence is created from sequenceClass and the
 * insertion is committed.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.DefinableSequence;
import de.telnetec.animations.PhysicsRegion;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGPolygon;
import de.telnetec.geometry.UndoOperation;
import de.telnetec.proguard.Applet;
import de.telnetec.proguard.Application;
import de.telnetec.proguard.Load;

import java.util.Vector;

/***
 * 
 * Defines a physics polygon.
 *
 */
@Applet
@Application
public final class DefinePhysicsPolygon extends DefineSequence {

    /**
     * The one algorithm name this mode reports through legalParameters.
     */
    private static final String[] legalParameterNames =
    {
      "algorithms.Poly"
    };

    /**
     * "algorithms.Poly" 
     * @return a reference to a string array containing the elements
     */
    @Load
    public static String[] legalParameters() {
        return legalParameterNames;
    }

    /**
     * @return 0
     */
    @Override
    public final int getLevel() {
	return 0;
    }

    @Override
    protected final void finishSequence() {
	preview = null;
	activePort.removePainter(this);
	//sequence in polygon
	sequence.addArgument(elementList);
	sequence.createElements(port);
	sequence.updateGeometry();
	sequence.storeState();
	sequence.computeFlags();
	
	PGElement[] elements = sequence.getOutputs();
	Vector v = new Vector();
	//output poly
	for(int i=0; i<elements.length; i++) { 
	    // Keeps the element returned by insertElement, so later styling and selection use the
	    // inserted instance.
	    elements[i] = port.insertElement(elements[i]);
	    v.add(elements[i]);
	}
	//use outputted poly in PhysicsRegion
	elements[0].appearance.setStrokeIndex(13);
	elements[0].appearance.setStrokeOpacity(4);
	elements[0].appearance.setFillIndex(1);
	PhysicsRegion region = new PhysicsRegion();
	region.attachTo(port);
	elements[0].setBehavior(region);
	port.construction.selectElements((PGElement[]) v.toArray(new PGElement[0]));
	region.setShape((PGPolygon)elements[0]);
	// The region uses the same masses object as the animator.
	region.masses = port.animator.masses;

	//start animation
	port.animator.addElement(region, 2);
	//new polygon
	try {
	    // A new sequence instance keeps the next polygon from reusing the algorithm behind this
	    // one.
	    sequence = (DefinableSequence) sequenceClass.newInstance();
	} catch (Exception x) {
	    x.printStackTrace();
	}
	sequence.setTransform(port.construction.getGeometry());
	port.history.commit((UndoOperation) null);
	de.telnetec.Application.commandQueue.enqueue(port);
    }
     


}
