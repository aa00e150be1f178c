/*
 * Drives a press-drag-release gesture that moves a selection of point-set vertices together. On
 * press it records the anchor's position and each element's starting coordinate, registers the
 * elements with the animator and builds a MoveAction. Each drag takes the pointer's offset from
 * the anchor's start and passes every element its start plus that offset through its algorithm's
 * addElement. Release repeats the placement for the final pointer, unregisters the elements,
 * applies the move and commits it to the history. The anchor and every element must be a PGFlat
 * whose algorithm is a PointSetAlgorithm, or the casts fail.
 */
package de.telnetec.modes;

import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.geometry.PGElement;
import de.telnetec.geometry.PGFlat;
import de.telnetec.math.Vec;
import de.telnetec.ports.Dispatcher;
import de.telnetec.ports.ViewPort;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

/**
   Movement support for pointset algorithms.
   
   MultiDragMode allows moving vertices of the pointset
   
*/

final class MultiDragMode
    implements Submode
{
    private PGElement          anchor;
    private ArrayList<PGElement>  elements    = new ArrayList<PGElement>();
    private Vec                totalOffset    = new Vec (0.0, 0.0, 0.0);
    private Vec                moveDelta      = new Vec (0.0, 0.0, 0.0);
    private Vec                pointerVec     = new Vec (0.0, 0.0, 0.0);
    private Vec                pointerDelta   = new Vec (0.0, 0.0, 0.0);
    /**
     * Starting coordinates, one per element at the same index, rebuilt on each press, so drag and
     * release depend on a press having run first.
     */
    private Vec[]              startOffsets   = new Vec[1];
    /**
     * Anchor position at press time, Z-normalized when either Z part is nonzero; drag offsets are
     * measured from it.
     */
    private Vec                startPoint     = new Vec (0.0, 0.0, 0.0);
    Dispatcher          dispatcher;
    private MoveAction transformAction;
  /**
     Constructor.
     @param anchor The element that was clicked to enter 
                       move mode.
     @param pointSet Unused.
     @param selection The elements to move.
     @param dispatcher The controller context.
  */
    
    public MultiDragMode(PGElement anchor, PointSetAlgorithm pointSet, ArrayList<PGElement> selection, Dispatcher dispatcher) {
        this.anchor = anchor;
        this.dispatcher = dispatcher;
        elements.clear ();
        elements.addAll (selection);
        
    }
    
    @Override
    public final void onKeyPressed (KeyEvent event) {
        // Do nothing
    }
    
    @Override
    public final void onKeyTyped (KeyEvent event) {
        // Do nothing
    }
    
    @Override
    public final void onKeyReleased (KeyEvent event) {
        // Do nothing
    }
    
  /**
     Mousedown hook.
     
     Remember the start positions, start the move,
     place the elements and redraw.
     
  */
    @Override
    public final void onPress(Vec vec, ViewPort view, Point pos) {
        
        startOffsets = new Vec[elements.size ()];
        ArrayList<PGElement> sorted = elements;
        int dim = elements.size ();
        
        totalOffset.setXYZ (0, 0, 0);
        
        startPoint.assign (((PGFlat) anchor).coord);
        if( startPoint.imagZ != 0.0 || startPoint.realZ != 0.0 ) {
        	startPoint.normalizeZ();
        }
        
        for (int i = 0; i < sorted.size (); i++) {
            PGFlat flat = (PGFlat) sorted.get (i);
            startOffsets[i] = new Vec (0.0, 0.0, 0.0);
            startOffsets[i].assign (flat.coord);
        }
        
        dispatcher.animator.addPGElements(elements);
        DragFinishAction refresher = new DragFinishAction (this, sorted);
        transformAction = new MoveAction(dispatcher, refresher, anchor);
	pointerVec.assign (vec);
	if( pointerVec.realZ != 0 || pointerVec.imagZ != 0 ) pointerVec.normalizeZ();
	// The offset is zero at press, so the first placement puts each element at its own normalized
	// start.
	pointerDelta.setXYZ (0, 0, 0);
	
	for (int i = 0; i < sorted.size (); i++) {
	    PGElement element = sorted.get (i);
	    if (!pointerVec.hasZeroZ () && !startOffsets[i].hasZeroZ ()) {
		moveDelta.assign (startOffsets[i]).normalizeZ().add (pointerDelta);
		((PointSetAlgorithm) element.algorithm).addElement (element, moveDelta);
		// Draw mode is 1 while the drag runs and is set back to 0 on release.
		dispatcher.drawMode.value = 1;
		dispatcher.addAlgorithm ((PointSetAlgorithm) element.algorithm);
	    }
	}
	
	dispatcher.render (3);
	
        if (!dispatcher.construction.frozen)
            totalOffset.assign (vec);
        
        if (dispatcher.animator != null)
            if (!dispatcher.animator.animRunning.value)
                dispatcher.animator.refresh ();
    }
    
    /**
       Mousedrag hook.
       
       Move the elements by the pointer offset and redraw.
       
    */
    @Override
    public final void onDrag(Vec vec, ViewPort view, Point pos) {
        
        // Example with unit Z: if the anchor started at (2, 3) and the pointer is now at (5, 7),
        // the offset is (3, 4), so an element that started at (1, 1) is placed at (4, 5).
        pointerDelta.assign(vec).subtract(startPoint);
        for (int i = 0; i < elements.size (); i++) {
            PGElement element = elements.get (i);
            // The pointer tested here is the one stored at press, which drag and release never
            // change. Elements whose start has zero Z stay where they are.
            if (!pointerVec.hasZeroZ () && !startOffsets[i].hasZeroZ ()) {
	    	moveDelta.assign (startOffsets[i]).normalizeZ ().add (pointerDelta);
		((PointSetAlgorithm) element.algorithm).addElement (element, moveDelta);
		dispatcher.addAlgorithm ((PointSetAlgorithm) element.algorithm);
	    }
	}
	dispatcher.render (3);
        if (dispatcher.animator != null)
            if (!dispatcher.animator.animRunning.value)
                dispatcher.animator.refresh ();
        
    }
    
    /**
       Mouseup hook.
       
       Finish the move, reset the drag state, place the
       elements at their final position and record the
       move on the undo history.
       
    */
    @Override
    public final void onRelease(Vec coord, ViewPort view, Point pos) {
        
        // The elements leave the animator before their final placement.
        dispatcher.animator.removePGElements(elements);
        
        pointerDelta.assign (coord).subtract (startPoint);

        dispatcher.drawMode.value = 0;
        for (int i = 0; i < elements.size (); i++) {
            PGElement element = elements.get (i);
	    if (!pointerVec.hasZeroZ () && !startOffsets[i].hasZeroZ ()) {
	    	moveDelta.assign (startOffsets[i]).normalizeZ ().add (pointerDelta);
		((PointSetAlgorithm) element.algorithm).addElement (element, moveDelta);
		dispatcher.addAlgorithm ((PointSetAlgorithm) element.algorithm);
	    }
	}
        // The MoveAction built at press carries a DragFinishAction as its refresher; it is applied
        // and then handed to the history.
        transformAction.applyMove ();
        dispatcher.history.commit(transformAction);
        
        if (dispatcher.animator != null)
            if (!dispatcher.animator.animRunning.value)
                dispatcher.animator.refresh ();
    }

}
