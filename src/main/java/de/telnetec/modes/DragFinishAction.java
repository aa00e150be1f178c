/*
 * Completes a multi-point drag. For each moved element whose algorithm is a point set, it has the
 * construction update that algorithm's dependents. It then refreshes the views, recomputes and
 * recalculates the construction, renders, refreshes an animator that is present but idle, and
 * queues the dispatcher as a command.
 */
package de.telnetec.modes;

import app.ui.Refresher;

import de.telnetec.Application;
import de.telnetec.algorithms.PointSetAlgorithm;
import de.telnetec.geometry.PGElement;

import java.util.ArrayList;
import java.util.Iterator;

/**
   Help class for {@link MultiDragMode}.
   
   This hook object completes the transaction of
   moving points.
   
*/

final class DragFinishAction
    implements Refresher
{
    private MultiDragMode m_owner;
    private ArrayList m_elements;
    
    /**
       Construct for a particular context.
    */
    
    DragFinishAction(MultiDragMode owner, ArrayList elements) {
        m_owner     = owner;
	m_elements = elements;
    }	
    
    /**
       Remove the moved elements' algorithms, rebuild the
       construction, commit once per element and redraw.
    */
    
    @Override
    public final boolean refresh() {
        Iterator it = m_elements.iterator ();
        while (it.hasNext ()) {
            // The list is untyped, so each entry is cast, and an entry that is not a PGElement
            // would throw ClassCastException.
            PGElement element = (PGElement) it.next ();
            if (element.algorithm instanceof PointSetAlgorithm)
                m_owner.dispatcher.construction.updateDependents((PointSetAlgorithm) element.algorithm);
        }
        m_owner.dispatcher.ports.refreshViews ();
        m_owner.dispatcher.construction.recomputeAll ();
        m_owner.dispatcher.construction.recalcChanged ();
        Iterator list = m_elements.iterator ();
        
        // Makes one more recalcChanged call per listed element, on top of the one above, without
        // reading the elements themselves.
        for (; list.hasNext (); ) {
            list.next ();
            m_owner.dispatcher.construction.recalcChanged ();
        }
        m_owner.dispatcher.ports.refreshViews ();
	m_owner.dispatcher.render (3);
        // Only refreshes an animator that exists and is not already running.
        if (m_owner.dispatcher.animator != null)
            if (!m_owner.dispatcher.animator.animRunning.value)
                m_owner.dispatcher.animator.refresh ();
	
        Application.commandQueue.enqueue(m_owner.dispatcher);
	return true;
    }
}
